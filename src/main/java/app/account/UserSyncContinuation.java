/*
 * Callback tied to MainActivity whose behavior depends on variant. Variant 0 closes the progress
 * dialog and, when a non-empty token is stored, hands it to the activity's pending resultCallback.
 * Variant 1 unboxes a Result and shows a failure's message as a long Toast. Any other variant
 * unboxes a Result and opens a successful string value as a URL.
 */
package app.account;

import android.widget.Toast;

import com.garvobex.galileo.MainActivity;

import app.map.AppSettings;

import java.util.Map;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UserSyncContinuation extends Lambda implements Function1 {
    public final int variant;
    public final MainActivity activity;

    public UserSyncContinuation(MainActivity activity, int variant) {
        super(1);
        this.variant = variant;
        this.activity = activity;
    }

    public final void handleResult(Object result) {
        switch (this.variant) {
            case 1: {
                Throwable error = ResultBox.exceptionOrNull(result);
                if (error != null) {
                    // Duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(this.activity, error.getMessage(), 1).show();
                }
                return;
            }
            default: {
                // A failure or a null value opens nothing.
                String url = (String) (result instanceof Result.Failure ? null : result);
                if (url != null) {
                    this.activity.openUrl(url);
                }
                return;
            }
        }
    }

    @Override
    public final Object invoke(Object input) {
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0: {
                Map users = (Map) input;
                MainActivity activity = this.activity;
                activity.dismissProgressDialog();
                AppSettings settings = AppSettings.INSTANCE;
                if (settings.getUserToken2().length() > 0) {
                    Function1 pending = activity.resultCallback;
                    // The field is cleared before the call, so a pending callback runs at most
                    // once, even if this fires again.
                    activity.resultCallback = null;
                    if (pending != null) {
                        pending.invoke(settings.getUserToken2());
                    }
                }
                return unit;
            }
            case 1:
                handleResult(ResultBox.unbox(input));
                return unit;
            default:
                handleResult(ResultBox.unbox(input));
                return unit;
        }
    }
}
