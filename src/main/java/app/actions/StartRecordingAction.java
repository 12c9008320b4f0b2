/*
 * Begins track recording after looking up the last track by the UUID stored in
 * Settings.lastTrackUuid. If no track is found, a new recording starts at once. Otherwise an
 * action sheet asks whether to start a new track or continue, and its result goes to a type 0
 * DialogResultListener that carries the found track.
 */
package app.actions;

import android.util.Log;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.models.ModelTrack;

import app.map.Settings;
import actionsheet.SheetButton;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KProperty;
import kotlin.Unit;
import app.account.DatabaseHelper;
import app.utils.DialogUtils;

import java.util.ArrayList;

public final class StartRecordingAction extends Lambda implements Function0 {
    public final MainActivity activity;

    public StartRecordingAction(MainActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        ModelTrack.Companion companion = ModelTrack.Companion;
        Settings settings = Settings.INSTANCE;
        KProperty property = Settings.properties[55];
        // The stored UUID is read through Settings.readString, using entry 55 of
        // Settings.properties as the property.
        String uuid = Settings.readString(Settings.lastTrackUuid, settings, property);
        ModelTrack track = companion.findByUUID(uuid, DatabaseHelper.getRealm());
        MainActivity activity = this.activity;
        if (track == null) {
            activity.getMainController().startTrackService(null, false);
            Log.v("GuruMaps", "MapFragment starting new Track");
        } else {
            // Offer to start a new track or continue the last unfinished one
            SheetButton[] options = new SheetButton[2];
            String startNew = activity.getString(R.string.start_new_track);
            // Index 0 is the new-track option and index 1 is continue. DialogResultListener's type
            // 0 handler treats resultCode 0 as new and 1 as continue.
            options[0] = new SheetButton(startNew, false, null);
            String continueLast = activity.getString(R.string.continue_last_track);
            options[1] = new SheetButton(continueLast, false, null);
            ArrayList list = kotlin.collections.CollectionsKt.arrayListOf(options);
            DialogUtils.showActionSheet(activity, "StartRecord", null, null, list, new DialogResultListener(activity, track, 0), 12);
        }
        return Unit.INSTANCE;
    }
}
