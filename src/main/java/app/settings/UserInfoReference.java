package app.settings;

import g6.h_2;

/**
 * A bound reference to UserProfileFragment.updateUserInfo with receiver d. Whatever the kind, it
 * takes field c of the input and passes it to onUserResult.
 */
public final class UserInfoReference extends h_2 implements f6.l_2 {
    public final int kind;

    public UserInfoReference(int kind, Object receiver) {
        super(1, receiver, UserProfileFragment.class, "updateUserInfo", "updateUserInfo(Ljava/lang/Object;)V");
        this.kind = kind;
    }

    @Override
    public final Object h(Object input) {
        Object unit = t5.o_2.a;
        Object receiver = this.d;
        int kind = this.kind;
        Object value = null;
        switch (kind) {
            case 0:
            default:
                // Input must be a t5.f_2. Both kinds and any unknown kind take identical paths, so
                // kind does not change the behaviour.
                value = ((t5.f_2)input).c;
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
                value = ((t5.f_2)input).c;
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
