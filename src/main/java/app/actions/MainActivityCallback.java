/*
 * Implements four MainActivity callbacks in one class, with mode choosing the branch for activity
 * and fragment results; onComplete and onFinished ignore mode. A finished location-settings task
 * either shows the system resolution dialog or, for one status, a no-GPS toast. Activity results
 * either clear the activity's pending action on cancel or pass the first speech result to the
 * map's geo-link handler. Fragment confirmation results stop track recording, log out or request
 * account deletion. A map-list finish cancels all downloads through the bound service.
 */
package app.actions;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.Toast;

import app.account.RequestType;
import app.account.UserClient;
import app.account.UserClientCompanion;
import app.analytics.Analytics;
import app.analytics.EventCategory;
import app.location.MapDownloadService2;
import app.map.AnalyticsEvent;
import app.map.AppSettings;
import app.map.Importer;
import app.map.MapDownloadConnection;
import app.settings.FileFilterFn;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import globus.glmap.GLMapManager;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MainActivityCallback implements androidx.activity.result.ActivityResultCallback, GLMapManager.MapListUpdateCallback, com.google.android.gms.tasks.OnCompleteListener, androidx.fragment.app.FragmentResultListener {
    /**
     * Shared activity that every callback reads from or writes to.
     */
    public final MainActivity activity;
    /**
     * Only onActivityResult and onFragmentResult branch on it.
     */
    public final int mode;

    public MainActivityCallback(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task task) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Intrinsics.checkNotNullParameter(task, "task");
        try {
            ((com.google.android.gms.tasks.Task<?>) task).getResult(com.google.android.gms.common.api.ApiException.class);
        } catch (com.google.android.gms.common.api.ApiException e) {
            int i = e.getStatusCode();
            if (i == 6) {
                // The location settings can be fixed by the user: show the resolution dialog.
                try {
                    // The cast fails for exceptions that cannot be resolved; that
                    // ClassCastException is swallowed and the analytics step below still runs.
                    PendingIntent pendingIntent = ((com.google.android.gms.common.api.ResolvableApiException) e).getResolution();
                    Intrinsics.checkNotNullExpressionValue(pendingIntent, "getResolution(...)");
                    IntentSender intentSender = pendingIntent.getIntentSender();
                    Intrinsics.checkNotNullExpressionValue(intentSender, "pendingIntent.intentSender");
                    // The resolution's IntentSender is launched through the activity's
                    // intentLauncher with no fill-in intent and zero flags.
                    mainActivity.intentLauncher.launch(new androidx.activity.result.IntentSenderRequest(intentSender, null, 0, 0));
                } catch (ClassCastException unused) {
                }
                // The "GPS Disabled" event is logged only when app analytics sending is enabled,
                // whether or not the dialog was launched.
                if (AppSettings.INSTANCE.isAppAnalyticsSend2()) {
                    Analytics.logEvent(EventCategory.GPS, "GPS Disabled", null, null, null, null, 58);
                    return;
                }
                return;
            }
            // Status 8502 is the only other code handled; all remaining codes end here silently.
            if (i != 8502) {
                return;
            }
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(mainActivity, mainActivity.getString(R.string.device_has_no_gps), 0).show();
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        String str = null;
        int i = this.mode;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) obj;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Result code 0 is Activity.RESULT_CANCELED; only then is pendingAction2 cleared,
                // and any other result leaves it in place.
                if (result.getResultCode() == 0) {
                    mainActivity.pendingAction2 = null;
                    return;
                }
                return;
            default:
                androidx.activity.result.ActivityResult result2 = (androidx.activity.result.ActivityResult) obj;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intent intent = result2.getData();
                if (intent != null) {
                    // This key is RecognizerIntent.EXTRA_RESULTS; the first recognized phrase is
                    // taken.
                    ArrayList<String> results = intent.getStringArrayListExtra("android.speech.extra.RESULTS");
                    if (results != null) {
                        str = (String) CollectionsKt.firstOrNull(results);
                    }
                }
                // With no data, no result list or an empty list, str stays null and openGeoLink
                // receives null.
                mainActivity.getMapFragment().openGeoLink(str);
                return;
        }
    }

    @Override
    public void onFragmentResult(String str, Bundle bundle) {
        int i = this.mode;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                Intrinsics.checkNotNullParameter(str, "<anonymous parameter 0>");
                // Every fragment-result branch acts only when the bundle's resultCode is 0; other
                // values are ignored.
                if (bundle.getInt("resultCode") == 0) {
                    // Mode 0 stops recording before reporting the EndTrack event.
                    mainActivity.getMainController().setRecording(false);
                    Importer.sendAnalytics(AnalyticsEvent.EndTrack, null);
                    return;
                }
                return;
            case 1:
                Intrinsics.checkNotNullParameter(mainActivity, "$mainActivity");
                Intrinsics.checkNotNullParameter(str, "<anonymous parameter 0>");
                if (bundle.getInt("resultCode") == 0) {
                    // Mode 1 logs out with the logout callback, then navigates back.
                    UserClient.Companion.logout(mainActivity, true, FileFilterFn.LOGOUT_CALLBACK);
                    mainActivity.onBackPressed();
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(mainActivity, "$mainActivity");
                Intrinsics.checkNotNullParameter(str, "<anonymous parameter 0>");
                if (bundle.getInt("resultCode") == 0) {
                    UserClientCompanion companion = UserClient.Companion;
                    FileFilterFn deleteCallback = FileFilterFn.DELETE_CALLBACK;
                    // Other modes send a Delete account request with the delete callback, then
                    // navigate back.
                    UserClientCompanion.sendRequest(companion, mainActivity, RequestType.Delete, true, null, null, null, null, true, deleteCallback, 120);
                    mainActivity.onBackPressed();
                    return;
                }
                return;
        }
    }

    @Override
    public void onFinished(boolean z) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        MapDownloadConnection downloadConnection = mainActivity.getDownloadConnection();
        MapDownloadService2 mapDownloadService2 = downloadConnection.service;
        // The finished flag is not read; if the download service is bound, every download is
        // cancelled, and on RemoteException the service is dropped.
        if (mapDownloadService2 != null) {
            try {
                mapDownloadService2.cancelAll();
            } catch (RemoteException e) {
                downloadConnection.service = null;
                e.printStackTrace();
            }
        }
    }
}
