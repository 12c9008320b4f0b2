/*
 * Bound function reference to a UserProfileFragment receiver, registered under the name
 * updateUserInfo with one argument. invoke unboxes the incoming Result and passes its value to
 * onUserResult with the receiver, then returns Unit.
 */
package app.settings;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.account.ResultBox;

public final class UserInfoReference extends FunctionReferenceImpl implements Function1 {
    public final int kind;

    public UserInfoReference(int kind, Object receiver) {
        // The receiver is cast to UserProfileFragment only when invoked, so a receiver of another
        // type throws ClassCastException at that point rather than here.
        super(1, receiver, UserProfileFragment.class, "updateUserInfo", "updateUserInfo(Ljava/lang/Object;)V", 0);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object input) {
        Object unit = Unit.INSTANCE;
        Object receiver = this.receiver;
        int kind = this.kind;
        Object value = null;
        switch (kind) {
            case 0:
            default:
                // Input must be a Result. Both kinds and any unknown kind take identical paths, so
                // kind does not change the behaviour.
                value = ResultBox.unbox(input);
                switch (kind) {
                    case 0:
                    default:
                        UserProfileFragment.onUserResult((UserProfileFragment) receiver, value);
                        break;
                    case 1:
                        UserProfileFragment.onUserResult((UserProfileFragment)receiver, value);
                        break;
                }
                break;
            case 1:
                value = ResultBox.unbox(input);
                switch (kind) {
                    case 0:
                    default:
                        UserProfileFragment.onUserResult((UserProfileFragment) receiver, value);
                        break;
                    case 1:
                        UserProfileFragment.onUserResult((UserProfileFragment)receiver, value);
                        break;
                }
            break;
        }
        return unit;
    }
}
