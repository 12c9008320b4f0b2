/*
 * One-argument callback whose behavior is chosen by variant. Variants 0 and 1 unbox a Kotlin
 * Result and pass it to handleResult. There, variant 0 parses a successful string body as
 * UserInfoResponse, saves it to settings and forwards the parse outcome, while variant 1 forwards
 * the result unchanged. Any other variant treats the input as a Throwable and asks callback for a
 * copy, keeping the copy only when its message matches.
 */
package app.account;

import app.map.AppSettings;
import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KProperty;

public final class ResultHandler extends Lambda implements Function1 {
    public final int variant;
    public final Function1 callback;

    public ResultHandler(int variant, Function1 callback) {
        super(1);
        this.variant = variant;
        this.callback = callback;
    }

    public final void handleResult(Object result) {
        Function1 callback = this.callback;
        switch (this.variant) {
            case 0: {
                Throwable error = ResultBox.exceptionOrNull(result);
                if (error == null) {
                    String body = (String) result;
                    Object parsed;
                    try {
                        // A parse error is turned into a Result failure instead of being thrown,
                        // so callback still receives an outcome.
                        parsed = UserClient.json.decodeFromString(UserInfoResponse.Companion.serializer(), body);
                    } catch (Exception e) {
                        parsed = kotlin.ResultKt.createFailure(e);
                    }

                    UserInfoResponse info = (UserInfoResponse) (parsed instanceof Result.Failure ? null : parsed);
                    if (info != null) {
                        AppSettings settings = AppSettings.INSTANCE;
                        // The settings store the serializer's re-encoded form of the info, not the
                        // raw body.
                        String encoded = UserClient.json.encodeToString(UserInfoResponse.Companion.serializer(), info);
                        KProperty property = AppSettings.properties[20];
                        AppSettings.setString(AppSettings.userInfoPref, settings, property, encoded);
                    }
                    // callback runs in both cases, with the parsed info on success and the parse
                    // failure otherwise.
                    callback.invoke(ResultBox.box(parsed));
                } else {
                    // An incoming failure is rewrapped with the same exception before it is
                    // forwarded.
                    Object failure = kotlin.ResultKt.createFailure(error);
                    callback.invoke(ResultBox.box(failure));
                }
                return;
            }
            default:
                callback.invoke(ResultBox.box(result));
        }
    }

    @Override
    public final Object invoke(Object input) {
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                handleResult(ResultBox.unbox(input));
                return unit;
            case 1:
                handleResult(ResultBox.unbox(input));
                return unit;
            default: {
                Throwable cause = (Throwable) input;
                Object mapped;
                try {
                    Throwable copy = (Throwable) this.callback.invoke(cause);
                    mapped = copy;
                    // The copy is kept if its message equals the original's message or the
                    // original's toString. For example, for IOException("timeout"), a copy whose
                    // message is "java.io.IOException: timeout" is accepted.
                    if (!Intrinsics.areEqual(cause.getMessage(), copy.getMessage()) && !Intrinsics.areEqual(copy.getMessage(), cause.toString())) {
                        mapped = null;
                    }
                } catch (Throwable e) {
                    // If callback throws, or returns something that is not a Throwable, the cast
                    // fails and the result is null.
                    mapped = kotlin.ResultKt.createFailure(e);
                }
                return (Throwable) (!(mapped instanceof Result.Failure) ? mapped : null);
            }
        }
    }
}
