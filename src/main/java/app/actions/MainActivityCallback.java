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

/**
 * One object serves several callback interfaces. mode selects the branch in c and f, while a and
 * onFinished ignore it.
 */
public final class MainActivityCallback implements androidx.activity.result.b_2, GLMapManager.MapListUpdateCallback, q3.c_2, androidx.fragment.app.q0_2 {
    public final MainActivity activity;
    public final int mode;

    public MainActivityCallback(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override
    public void a(q3.i_2 task) {
        MainActivity mainActivity = this.activity;
        t5.p_2.r(mainActivity, "this$0");
        t5.p_2.r(task, "task");
        try {
            task.c();
        } catch (w2.d_2 e) {
            int i = e.c.d;
            if (i == 6) {
                // The location settings can be fixed by the user: show the resolution dialog.
                try {
                    PendingIntent pendingIntent = ((w2.k_2) e).c.f;
                    t5.p_2.p(pendingIntent, "getResolution(...)");
                    IntentSender intentSender = pendingIntent.getIntentSender();
                    t5.p_2.p(intentSender, "pendingIntent.intentSender");
                    mainActivity.intentLauncher.a(new androidx.activity.result.j_2(intentSender, null, 0, 0));
                } catch (IntentSender.SendIntentException | ClassCastException unused) {
                }
                if (AppSettings.INSTANCE.isAppAnalyticsSend2()) {
                    Analytics.logEvent(EventCategory.GPS, "GPS Disabled", null, null, null, null, 58);
                    return;
                }
                return;
            }
            // Any status other than 6 and 8502 is ignored without feedback.
            if (i != 8502) {
                return;
            }
            Toast.makeText(mainActivity, mainActivity.getString(R.string.device_has_no_gps), 0).show();
        }
    }

    @Override
    public void c(Object obj) {
        String str = null;
        int i = this.mode;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                androidx.activity.result.a_2 result = (androidx.activity.result.a_2) obj;
                t5.p_2.r(mainActivity, "this$0");
                // Result code 0 is Activity.RESULT_CANCELED, and only that clears pendingAction2;
                // other codes leave it set.
                if (result.c == 0) {
                    mainActivity.pendingAction2 = null;
                    return;
                }
                return;
            default:
                androidx.activity.result.a_2 result2 = (androidx.activity.result.a_2) obj;
                t5.p_2.r(mainActivity, "this$0");
                Intent intent = result2.d;
                if (intent != null) {
                    ArrayList<String> results = intent.getStringArrayListExtra("android.speech.extra.RESULTS");
                    // With no intent or no results list, str stays null and openGeoLink receives
                    // null.
                    if (results != null) {
                        str = (String) u5.l_2.R2(results);
                    }
                }
                mainActivity.getMapFragment().openGeoLink(str);
                return;
        }
    }

    @Override
    public void f(Bundle bundle, String str) {
        int i = this.mode;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                t5.p_2.r(mainActivity, "this$0");
                t5.p_2.r(str, "<anonymous parameter 0>");
                // Bundle.getInt returns 0 for a missing key, so a bundle without resultCode also
                // counts as confirmed here and in the branches below.
                if (bundle.getInt("resultCode") == 0) {
                    mainActivity.getMainController().setRecording(false);
                    Importer.sendAnalytics(AnalyticsEvent.EndTrack, null);
                    return;
                }
                return;
            case 1:
                t5.p_2.r(mainActivity, "$mainActivity");
                t5.p_2.r(str, "<anonymous parameter 0>");
                if (bundle.getInt("resultCode") == 0) {
                    UserClient.Companion.logout(mainActivity, true, FileFilterFn.LOGOUT_CALLBACK);
                    mainActivity.y();
                    return;
                }
                return;
            default:
                t5.p_2.r(mainActivity, "$mainActivity");
                t5.p_2.r(str, "<anonymous parameter 0>");
                if (bundle.getInt("resultCode") == 0) {
                    UserClientCompanion companion = UserClient.Companion;
                    FileFilterFn deleteCallback = FileFilterFn.DELETE_CALLBACK;
                    UserClientCompanion.sendRequest(companion, mainActivity, RequestType.Delete, true, null, null, null, null, true, deleteCallback, 120);
                    mainActivity.y();
                    return;
                }
                return;
        }
    }

    @Override
    public void onFinished(boolean z) {
        MainActivity mainActivity = this.activity;
        t5.p_2.r(mainActivity, "this$0");
        MapDownloadConnection downloadConnection = mainActivity.getDownloadConnection();
        MapDownloadService2 mapDownloadService2 = downloadConnection.service;
        // z is ignored and every download is cancelled. On RemoteException the cached service is
        // dropped and the cancel is lost.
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
