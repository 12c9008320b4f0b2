package host;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import androidx.test.platform.app.InstrumentationRegistry;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's permission dialog (Robolectric only records the request): when an activity asks for permissions that
 * are not all allowed, the dialog comes up over it and the activity is paused while it is up. The user's answer,
 * {@link #answer}, allows or refuses the asked permissions, delivers onRequestPermissionsResult and resumes the
 * activity, as Android does. Permissions that are all allowed already are answered at once, with no dialog. As on
 * Android, one set is asked at a time: a request while the dialog is up is answered at once as cancelled, and one made
 * while an answer is delivered comes up after the activity has resumed.
 */
@Implements(Activity.class)
public class PermissionDialog extends ShadowActivity {
    @RealObject private Activity activity;

    /** The request the dialog shows, or null when no dialog is up. */
    private static Activity asking;
    private static String[] asked;
    private static int askedCode;
    /** True while an answer is delivered to the activity, before it resumes. */
    private static boolean answering;

    @Implementation
    @Override
    protected void requestPermissions(String[] permissions, int requestCode) {
        super.requestPermissions(permissions, requestCode);
        synchronized (PermissionDialog.class) {
            if (asking != null) {
                // Android's own requestPermissions (super) has answered a second set from the asking activity as cancelled.
                if (asking != activity) {
                    activity.onRequestPermissionsResult(requestCode, new String[0], new int[0]);
                }
                return;
            }
            boolean allAllowed = true;
            for (String permission : permissions) {
                allAllowed &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (allAllowed) {
                new Handler(Looper.getMainLooper()).post(() -> deliver(activity, requestCode, permissions, true));
                return;
            }
            asking = activity;
            asked = permissions;
            askedCode = requestCode;
            if (answering) {
                return; // asked while the last answer is delivered: the dialog comes up once the activity has resumed (see answer)
            }
        }
        comeUp(activity);
    }

    /** The dialog comes up over the activity after the calls that run now, as the system's own activity does. */
    private static void comeUp(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity));
    }

    /** The user taps Allow (true) or Don't allow (false) in the dialog that is up. */
    public static void answer(boolean allow) {
        ShadowLooper.idleMainLooper(); // the dialog is up before it can be answered
        Activity activity;
        String[] permissions;
        int requestCode;
        synchronized (PermissionDialog.class) {
            if (asking == null) {
                throw new IllegalStateException("No permission dialog is up");
            }
            activity = asking;
            permissions = asked;
            requestCode = askedCode;
            asking = null;
        }
        ShadowApplication application = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        if (allow) {
            application.grantPermissions(permissions);
        } else {
            application.denyPermissions(permissions);
        }
        answering = true;
        try {
            deliver(activity, requestCode, permissions, allow);
        } finally {
            answering = false;
        }
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ClassParameter.from(boolean.class, true), ClassParameter.from(String.class, "resume()"));
        synchronized (PermissionDialog.class) {
            if (asking != null) {
                comeUp(asking);
            }
        }
    }

    /** The answer reaches the activity as Android delivers it: the activity may ask for another set from then on. */
    private static void deliver(Activity activity, int requestCode, String[] permissions, boolean allowed) {
        ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(requestCode, permissions, results(permissions, allowed));
    }

    /** A new run of the app has no dialog up. */
    static synchronized void reset() {
        asking = null;
    }

    private static int[] results(String[] permissions, boolean allowed) {
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, allowed ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        return results;
    }
}
