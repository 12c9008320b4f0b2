/*
 * Onboarding screen that offers to download one map, chosen by the map_id argument. onViewCreated
 * looks the map up, stores it in mapInfo, and puts its localized name into the title and its
 * server size on the download button. When the map is not found, the screen pops itself and
 * reopens the same step. goNext starts the download of mapInfo and updates the shared
 * analyticsSettings coordinate before continuing.
 */
package app.boarding;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import app.actions.BaseActivity;

import app.map.AppSettings;
import app.map.GeoCoordinate;
import app.map.UnitFormatter;

import kotlin.text.StringsKt;

import app.utils.DialogUtils;


import globus.glmap.GLMapInfo;
import globus.glmap.GLMapManager;

public final class DownloadMapFragment extends OnboardingFragment {
    public static final io.sentry.hints.i_2 Companion = new io.sentry.hints.i_2(27, 0);
    /**
     * Set only in onViewCreated once the map is found; goNext skips the download while it is null.
     */
    public GLMapInfo mapInfo;
    public final String screenName;
    public final OnboardingStep step;

    public DownloadMapFragment() {
        super(R.layout.fragment_boarding_download_map, true);
        this.screenName = "mapDownload";
        this.step = OnboardingStep.DownloadMap;
    }

    @Override
    public final String getScreenName() {
        return this.screenName;
    }

    @Override
    public final OnboardingStep getStep() {
        return this.step;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        FragmentActivity fragmentActivity = getActivity();
        BaseActivity baseActivity = null;
        MainActivity mainActivity2 = fragmentActivity instanceof MainActivity ? (MainActivity) fragmentActivity : null;
        if (mainActivity2 == null) {
            return;
        }
        BaseBundle arguments = getArguments();
        // Missing arguments fall back to id 0L, which goes through the same lookup.
        GLMapInfo info = GLMapManager.GetMapWithID(arguments != null ? arguments.getLong("map_id") : 0L);
        // Unknown map: the screen removes itself via popFragmentOrFinish and asks DialogUtils to
        // open this same DownloadMap step again.
        if (info == null) {
            FragmentActivity activity = this.getActivity();
            if (activity instanceof MainActivity) {
                baseActivity = (MainActivity) activity;
            }
            if (baseActivity != null) {
                baseActivity.popFragmentOrFinish();
            }
            DialogUtils.openStep(mainActivity2, this.step);
            return;
        }
        this.mapInfo = info;
        View root = view.findViewById(R.id.fragment_boarding_download_map);
        // Each nested check first sets missingId to the view about to be looked up, so a null
        // lookup makes the exception below name that exact view. For example, a layout without
        // textGroup reports textGroup.
        int missingId = R.id.buttonNext;
        Button button = (Button) root.findViewById(R.id.buttonNext);
        if (button != null) {
            missingId = R.id.buttonSkip;
            Button button2 = (Button) root.findViewById(R.id.buttonSkip);
            if (button2 != null) {
                ConstraintLayout layout = (ConstraintLayout) root;
                missingId = R.id.image;
                if ((ImageView) root.findViewById(R.id.image) != null) {
                    missingId = R.id.text;
                    if ((TextView) root.findViewById(R.id.text) != null) {
                        missingId = R.id.textGroup;
                        if ((LinearLayout) root.findViewById(R.id.textGroup) != null) {
                            missingId = R.id.title;
                            TextView textView = (TextView) root.findViewById(R.id.title);
                            if (textView != null) {
                                button2.setOnClickListener(this);
                                String text = textView.getText().toString();
                                String localizedName = info.getLocalizedName(AppSettings.getLocaleSettings2());
                                // The title text from the layout carries a [[[mapname]]]
                                // placeholder, which is replaced case-sensitively with the map
                                // name in the app's locale setting.
                                textView.setText(StringsKt.replace(text, "[[[mapname]]]", localizedName, false));
                                String formatFileSize = UnitFormatter.formatFileSize(info.getSizeOnServer(7));
                                // The button label is the download string plus the formatted size,
                                // queried with the same 7 that goNext passes to download.
                                button.setText(mainActivity2.getString(R.string.download) + " " + formatFileSize);
                                button.setOnClickListener(this);
                                return;
                            }
                        }
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void goNext() {
        FragmentActivity fragmentActivity = getActivity();
        MainActivity activity = fragmentActivity instanceof MainActivity ? (MainActivity) fragmentActivity : null;
        if (activity == null) {
            return;
        }
        GLMapInfo mapInfo = this.mapInfo;
        if (mapInfo != null) {
            // Starts the download through the activity's download connection before the step
            // advances.
            activity.getDownloadConnection().download(mapInfo, 7);
        }
        // A shared coordinate, if present, is replaced by a new one with the same latitude and
        // longitude and 9.0 as the third value; a null one stays null.
        GeoCoordinate companion = OnboardingFragment.analyticsSettings;
        if (companion != null) {
            OnboardingFragment.analyticsSettings = new GeoCoordinate(companion.latitude, companion.longitude, 9.0);
        }
        super.goNext();
    }
}
