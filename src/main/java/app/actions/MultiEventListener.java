/*
 * Single class that plugs into several callback interfaces: map tinting, Sentry scope and clock
 * hooks, Realm sync errors, fragment results and map download statistics. The mode field changes
 * behavior only in run and onFragmentResult, and every other method ignores it. Sync errors and
 * download stats become SYSTEM analytics events, sent only when the analytics setting allows it. A
 * fragment result can store a folder uuid preference.
 */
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
import io.sentry.IScope;
import io.sentry.PropagationContext;
import io.sentry.ScopeCallback;
import io.sentry.Sentry;
import io.sentry.SentryOptions;
/*
import io.sentry.x2_2;
*/

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.reflect.KProperty;

public final class MultiEventListener implements GLMapManager.DownloadStatsCallback, SyncSession.ErrorHandler,
        GLMapVectorCascadeStyle.TintFunction, ScopeCallback,
        io.sentry.transport.ICurrentDateProvider, Sentry.OptionsConfiguration, androidx.fragment.app.FragmentResultListener {
    /**
     * Read only by run and onFragmentResult. In both, one mode value gets its own branch and all
     * other values share the default branch.
     */
    public final int mode;

    public MultiEventListener(int i) {
        this.mode = i;
    }

    @Override
    public void configure(SentryOptions sentryOptions) {
        SentryAndroidOptions options = (SentryAndroidOptions) sentryOptions;
    }

    @Override // globus.glmap.GLMapVectorCascadeStyle.TintFunction
    public int apply(int background, int overlay) {
        // An int of -1 is 0xFFFFFFFF, an opaque white overlay, which is replaced by a fixed opaque
        // gray. A background of 0 (fully transparent) returns the overlay as it is. Any other pair
        // is combined with SVGRender.overlayBlend.
        if (overlay == -1) {
            return Color.argb(255, 44, 44, 44);
        }
        return background != 0 ? SVGRender.overlayBlend(background, overlay) : overlay;
    }

    @Override
    public void run(IScope scope) {
        switch (this.mode) {
            // Mode 7 empties the scope. Every other mode keeps the scope's data but gives it a
            // fresh PropagationContext.
            case 7:
                scope.clear();
                return;
            default:
                scope.setPropagationContext(new PropagationContext());
                return;
        }
    }

    @Override
    public long getCurrentTimeMillis() {
        // Returns milliseconds since boot from SystemClock.uptimeMillis, not wall-clock time, so
        // the values only increase but cannot be read as dates.
        return SystemClock.uptimeMillis();
    }

    @Override
    public void onError(SyncSession syncSession, AppException appException) {
        DatabaseHelper databaseHelper = DatabaseHelper.INSTANCE;
        Pair[] pairs = new Pair[2];
        ErrorCode errorCode = appException.getErrorCode();
        pairs[0] = new Pair("code", errorCode);
        pairs[1] = new Pair("errorType", appException.getErrorType());
        // The map is mutable so the optional message can be added. It always has code and
        // errorType, and gets a message key only when the error carries one.
        Map map = MapsKt.mutableMapOf(pairs);
        String errorMessage = appException.getErrorMessage();
        if (errorMessage != null) {
            map.put("message", errorMessage);
        }
        // The event is logged only when the analytics-sending setting is on. Otherwise the built
        // map is dropped.
        if (AppSettings.INSTANCE.isAppAnalyticsSend2()) {
            Analytics.logEvent(EventCategory.SYSTEM, "Sync Error", null, map, null, null, 58);
        }
    }

/* e() served io.sentry.t0_2, a Sentry internal with no public API
    @Override
    public Object e() {
        return null;
    }
*/

    @Override
    public void onFragmentResult(String str, Bundle bundle) {
        switch (this.mode) {
            // Mode 0 only null-checks the request key and ignores the bundle.
            case 0:
                int initialMode = MyCollectionsFragment.INITIAL_MODE;
                Intrinsics.checkNotNullParameter(str, "<anonymous parameter 0>");
                return;
            default:
                int[] sectionOrder = NavigationSettingsFragment.sectionOrder;
                Intrinsics.checkNotNullParameter(str, "<anonymous parameter 0>");
                String string = bundle.getString("result");
                // When the bundle has no "result" string, the stored record-trips folder uuid
                // stays unchanged.
                if (string != null) {
                    AppSettings appSettings = AppSettings.INSTANCE;
                    KProperty property = AppSettings.delegatedProperties[30];
                    AppSettings.setStringPreference(AppSettings.recordTripsFolderUuidPreference, appSettings, property, string);
                }
                return;
        }
    }

    @Override
    public void onFinished(String server, int total, double speed) {
        int flags = GalileoApp.flags;
        Map map = MapsKt.mapOf(new Pair("server", server), new Pair("size", Integer.valueOf(total)), new Pair("speed", Double.valueOf(speed)));
        // Server, byte total and speed are reported only when analytics sending is enabled, the
        // same check used in onError.
        if (AppSettings.INSTANCE.isAppAnalyticsSend2()) {
            Analytics.logEvent(EventCategory.SYSTEM, "Download Stats", null, map, null, null, 58);
        }
    }
}
