/*
 * Runs one of three small jobs chosen by a type code, applied to a target whose class depends on
 * that code and a boolean flag. Type 0 passes the flag to LocationService.stopRecording. Type 1
 * stores the flag as the connection's recording state and then notifies registered observers. Any
 * other type shows the soft keyboard for a View. A target of the wrong class for its code fails
 * with ClassCastException.
 */
package app.location;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import app.map.LocationCallbackStub;
import app.map.ObserverRegistry;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.garvobex.galileo.services.LocationService;
import com.garvobex.galileo.utils.LocationServiceConnection;

import java.util.Set;
import java.util.WeakHashMap;

public final class UiTask implements Runnable {
    public final boolean flag;
    public final Object target;
    public final int type;

    public UiTask(int type, Object target, boolean flag) {
        this.type = type;
        this.target = target;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        boolean z4 = this.flag;
        Object obj = this.target;
        switch (i) {
            case 0:
                LocationService locationService = (LocationService) obj;
                locationService.stopRecording(z4);
                return;
            case 1:
                LocationServiceConnection locationServiceConnection = (LocationServiceConnection) obj;
                locationServiceConnection.setRecording(z4);
                Set set = ObserverRegistry.observers;
                // Observers are notified only after setRecording, so they see the new state; the
                // connection's track listener is passed along with the notification.
                ObserverRegistry.notifyObservers(5, locationServiceConnection.trackListener);
                return;
            default:
                View view = (View) obj;
                // With flag true, the window insets controller is tried first. With flag false, or
                // when no controller is found, the keyboard is requested through
                // InputMethodManager.showSoftInput with 1, which is SHOW_IMPLICIT.
                if (z4) {
                    WindowInsetsControllerCompat insetsHelper;
                    // Below API 30, the controller is built from the activity window found by
                    // unwrapping the view's context.
                    if (Build.VERSION.SDK_INT < 30) {
                        // Walk the context wrappers up to the hosting activity's window.
                        Context context = view.getContext();
                        while (true) {
                            if (context instanceof ContextWrapper) {
                                if (!(context instanceof Activity)) {
                                    context = ((ContextWrapper) context).getBaseContext();
                                    continue;
                                }
                                Window window = ((Activity) context).getWindow();
                                if (window != null) {
                                    insetsHelper = new WindowInsetsControllerCompat(window, view);
                                    break;
                                }
                            }
                            // Reaching a context that is not a ContextWrapper, or an activity
                            // without a window, leaves no controller.
                            insetsHelper = null;
                            break;
                        }
                    } else {
                        insetsHelper = ViewCompat.getWindowInsetsController(view);
                    }
                    if (insetsHelper != null) {
                        insetsHelper.show(WindowInsetsCompat.Type.ime());
                        return;
                    }
                }
                ((InputMethodManager) ContextCompat.getSystemService(view.getContext(), InputMethodManager.class)).showSoftInput(view, 1);
                return;
        }
    }
}
