/*
 * Handles taps on a row keyed by a UUID, with the behavior chosen by the action code fixed at
 * construction: code 0 opens a track filter screen for that UUID, and any other code passes the
 * UUID to the activity's wiki opener.
 */
package app.ui.details;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.charts.TrackFilterFragment;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import kotlin.jvm.internal.Intrinsics;

public final class FolderClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;
    public final String uuid;

    public FolderClickListener(MainActivity activity, String uuid, int action) {
        this.action = action;
        this.activity = activity;
        this.uuid = uuid;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
        case 0:
            // A track that is still being recorded cannot be opened
            if (Intrinsics.areEqual(activity.getMainController().trackUuid, uuid)) {
                // Duration 0 is Toast.LENGTH_SHORT, and no screen is opened.
                Toast.makeText(activity, activity.getString(R.string.recording_now),
                               0).show();
                return;
            }
            Fragment filterFragment = new TrackFilterFragment();
            Bundle b = new Bundle();
            // The UUID reaches the new fragment under the "_id" argument key.
            b.putString("_id", uuid);
            filterFragment.setArguments(b);
            activity.addFragment(filterFragment);
            return;
        default:
            // Every non-zero action code lands here, including negative ones.
            activity.openWikiURL(uuid);
            return;
        }
    }
}
