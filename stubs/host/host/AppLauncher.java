package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's start command (see README): starts the app under Robolectric from its manifest
 * (the Application, then the launcher activity through its intent), lets the main looper run the
 * start-up, saves a picture of the activity's window and prints the notifications shown. The device has a network with internet, as a phone has.
 * System properties: app.uri (optional VIEW data), app.extras (optional key=value,key=value string
 * extras), app.permissions (optional permissions the user has allowed, comma-separated), app.seconds
 * (looper time to run, default 5), app.picture (default target/screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        String uri = System.getProperty("app.uri", "");
        if (!uri.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        for (String pair : System.getProperty("app.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        for (String permission : System.getProperty("app.permissions", "").split(",")) {
            if (!permission.isEmpty()) {
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            }
        }
        bindServices();
        connectNetwork();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        long seconds = Long.parseLong(System.getProperty("app.seconds", "5"));
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("app.picture", "target/screen.png"));
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture of " + activity.getClass().getName() + " saved to " + out.getAbsolutePath());
        // The status bar: the app's notifications shown now.
        for (android.app.Notification shown : org.robolectric.Shadows.shadowOf(activity.getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
            System.out.println("Notification: " + shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " - " + shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        }
    }

    /** Gives the device a network with internet, as a phone has (Robolectric's default network has none). */
    public static void connectNetwork() {
        android.net.ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities internet = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        org.robolectric.Shadows.shadowOf(internet).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        org.robolectric.Shadows.shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), internet);
    }

    /**
     * Runs services as Android runs them: each of the app's own services (from the manifest) is created by the first
     * bind or start and destroyed when nothing keeps it (ShadowServiceStarts); outside services are absent.
     */
    public static void bindServices() throws ClassNotFoundException, android.content.pm.PackageManager.NameNotFoundException {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // This device has no Play licensing service (the checker's action, hidden in the app): binding to it fails, as on such a device.
        org.robolectric.Shadows.shadowOf(app).declareActionUnbindable("");
        android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_SERVICES);
        java.util.List<Class<? extends android.app.Service>> own = new java.util.ArrayList<>();
        for (android.content.pm.ServiceInfo service : info.services == null ? new android.content.pm.ServiceInfo[0] : info.services) {
            if (service.name.startsWith(app.getPackageName())) {
                own.add(Class.forName(service.name).asSubclass(android.app.Service.class));
            }
        }
        ShadowServiceStarts.serve(own);
        PermissionDialog.reset();
    }
}
