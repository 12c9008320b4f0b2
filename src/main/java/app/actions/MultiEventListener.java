package app.actions;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;

import app.account.DatabaseHelper;
import app.analytics.Analytics;
import app.analytics.EventCategory;
import app.boarding.MyCollectionsFragment;
import app.databinding.DialogNewCollectionBinding;
import app.map.AppSettings;
import app.settings.NavigationSettingsFragment;

import com.garvobex.galileo.GalileoApp;

import globus.glmap.GLMapManager;
import globus.glmap.GLMapVectorCascadeStyle;
import globus.glmap.SVGRender;

import io.realm.mongodb.AppException;
import io.realm.mongodb.ErrorCode;
import io.realm.mongodb.sync.SyncSession;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.d3_2;
import io.sentry.e2_2;
import io.sentry.q3_2;
import io.sentry.s1_2;
import io.sentry.t1_2;
import io.sentry.x2_2;
import io.sentry.y1_2;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import t5.d_2;

/**
 * One listener for many callback interfaces. mode selects the branch only in b and f; the other
 * methods ignore it.
 */
public final class MultiEventListener implements GLMapManager.DownloadStatsCallback, x2_2, io.realm.mongodb.sync.o_2,
        GLMapVectorCascadeStyle.TintFunction, r4.y_2, io.realm.internal.k_2, io.realm.internal.l_2, t1_2,
        io.sentry.t0_2, io.sentry.transport.f_2, y1_2, androidx.fragment.app.q0_2 {
    public final int mode;

    public MultiEventListener(int i) {
        this.mode = i;
    }

    @Override
    public void a(d3_2 sentryOptions) {
        SentryAndroidOptions options = (SentryAndroidOptions) sentryOptions;
        e2_2 value = io.sentry.android.core.t0_2.a;
    }

    @Override // globus.glmap.GLMapVectorCascadeStyle.TintFunction
    public int apply(int background, int overlay) {
        // -1 is 0xFFFFFFFF, opaque white; that overlay is replaced by opaque gray (44, 44, 44).
        if (overlay == -1) {
            return Color.argb(255, 44, 44, 44);
        }
        // A zero background, fully transparent, returns the overlay without blending.
        return background != 0 ? SVGRender.overlayBlend(background, overlay) : overlay;
    }

    @Override
    public void b(s1_2 scope) {
        switch (this.mode) {
            // Mode 7 clears the scope. Observers receive the cleared state before the remaining
            // collections are emptied.
            case 7:
                scope.a = null;
                scope.d = null;
                scope.e = null;
                scope.f.clear();
                q3_2 scopeState = scope.g;
                scopeState.d();
                for (io.sentry.g0_2 observer : scope.k.getScopeObservers()) {
                    observer.a(scopeState);
                }
                scope.h.clear();
                scope.i.clear();
                scope.j.clear();
                scope.a();
                scope.q.clear();
                return;
            default:
                // r is replaced while holding scope.o.
                synchronized (scope.o) {
                    scope.r = new DialogNewCollectionBinding(6);
                }
                return;
        }
    }

    @Override
    public long c() {
        int n = io.sentry.android.core.a_2.n;
        // uptimeMillis does not advance during deep sleep.
        return SystemClock.uptimeMillis();
    }

    @Override
    public void d(SyncSession syncSession, AppException appException) {
        DatabaseHelper databaseHelper = DatabaseHelper.INSTANCE;
        d_2[] pairs = new d_2[2];
        ErrorCode errorCode = appException.getErrorCode();
        pairs[0] = new d_2("code", errorCode);
        pairs[1] = new d_2("errorType", appException.getErrorType());
        Map map = d6.k_2.U0(pairs);
        String errorMessage = appException.getErrorMessage();
        // message is added only when the error has one; code and errorType are always present.
        if (errorMessage != null) {
            map.put("message", errorMessage);
        }
        // Sync errors are logged only while the analytics setting is on.
        if (AppSettings.INSTANCE.isAppAnalyticsSend2()) {
            Analytics.logEvent(EventCategory.SYSTEM, "Sync Error", null, map, null, null, 58);
        }
    }

    @Override
    public Object e() {
        return null;
    }

    @Override
    public void f(Bundle bundle, String str) {
        switch (this.mode) {
            case 0:
                int initialMode = MyCollectionsFragment.INITIAL_MODE;
                Intrinsics.checkNotNullParameter(str, "<anonymous parameter 0>");
                return;
            default:
                int[] sectionOrder = NavigationSettingsFragment.sectionOrder;
                Intrinsics.checkNotNullParameter(str, "<anonymous parameter 0>");
                // The trips folder uuid is stored only when the result bundle carries a "result"
                // string.
                String string = bundle.getString("result");
                if (string != null) {
                    AppSettings appSettings = AppSettings.INSTANCE;
                    l6.e_2 property = AppSettings.delegatedProperties[30];
                    AppSettings.setStringPreference(AppSettings.recordTripsFolderUuidPreference, appSettings, property, string);
                }
                return;
        }
    }

    @Override
    public void onFinished(String server, int total, double speed) {
        int flags = GalileoApp.flags;
        Map map = d6.k_2.T0(new d_2("server", server), new d_2("size", Integer.valueOf(total)), new d_2("speed", Double.valueOf(speed)));
        // Download stats are sent only while the analytics setting is on.
        if (AppSettings.INSTANCE.isAppAnalyticsSend2()) {
            Analytics.logEvent(EventCategory.SYSTEM, "Download Stats", null, map, null, null, 58);
        }
    }
}
