/*
 * Runs a three-step account screen (sign in, sign up, password recovery), kept in the mode field,
 * over views that onViewCreated looks up and stores in binding. Tapping the mode or restore button
 * changes mode, then refreshMode shows or hides fields and relabels the title and buttons for it.
 * Tapping the next button, or the send or done key on a password field, resets field tints,
 * highlights the first empty or mismatched field in red, and otherwise sends a request through
 * UserClient.Companion for the current step. Every method reads binding, so onViewCreated must run
 * before any of them.
 */
package app.settings;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import app.account.AccountApi;
import app.account.RequestType;
import app.account.UserClient;
import app.account.UserSyncContinuation;
import app.actions.BaseActivity;
import app.boarding.BaseFragment;
import kotlin.collections.MapsKt;
import kotlin.Pair;
import app.databinding.AuthBinding;
import app.map.AppSettings;
import androidx.core.view.ViewCompat;
import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import java.util.Map;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

/**
 * Listens for clicks (through the onClick override) and for keyboard actions on the two password
 * fields, all routed to one onClick.
 */
public final class AuthFragment extends BaseFragment implements TextView.OnEditorActionListener {
    /**
     * Null until onViewCreated fills it; each method checks it and throws
     * UninitializedPropertyAccessException if it is still null. Its fields do not match their
     * names: binding holds the next button, demo the mode button, image the restore button,
     * progress the password field and timestamp the repeated password field.
     */
    public AuthBinding binding;
    /**
     * Current step; its ordinal picks the branch in onClick and refreshMode, so changing it has no
     * visible effect until refreshMode runs.
     */
    public AuthStep mode = AuthStep.Auth;

    public AuthFragment() {
        super(R.layout.fragment_user_authenticate, true);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // missingId always holds the id of the view being looked up, so if a lookup returns null
        // the exception below names that view. For example, if txtEmail is absent, missingId is
        // R.id.txtEmail when the chain falls through.
        View rootView = view.findViewById(R.id.fragment_authenticate);
        int missingId = R.id.buttonClose;
        Button closeButton = (Button) rootView.findViewById(R.id.buttonClose);
        if (closeButton != null) {
            missingId = R.id.buttonMode;
            Button modeButton = (Button) rootView.findViewById(R.id.buttonMode);
            if (modeButton != null) {
                missingId = R.id.buttonNext;
                Button nextButton = (Button) rootView.findViewById(R.id.buttonNext);
                if (nextButton != null) {
                    missingId = R.id.buttonRestorePassword;
                    Button restoreButton = (Button) rootView.findViewById(R.id.buttonRestorePassword);
                    if (restoreButton != null) {
                        // The root view itself serves as the ScrollView, so the layout root must
                        // be a ScrollView or this cast throws ClassCastException.
                        ScrollView scrollView = (ScrollView) rootView;
                        TextView hintView = (TextView) rootView.findViewById(R.id.restorePasswordHint);
                        if (hintView != null) {
                            Space space = (Space) rootView.findViewById(R.id.spacer);
                            if (space != null) {
                                TextView titleView = (TextView) rootView.findViewById(R.id.title);
                                if (titleView != null) {
                                    AppCompatEditText emailText = (AppCompatEditText) rootView.findViewById(R.id.txtEmail);
                                    if (emailText != null) {
                                        AppCompatEditText passwordText = (AppCompatEditText) rootView.findViewById(R.id.txtPassword);
                                        if (passwordText != null) {
                                            AppCompatEditText passwordCheckText = (AppCompatEditText) rootView.findViewById(R.id.txtPasswordCheck);
                                            if (passwordCheckText != null) {
                                                // Only reached when all twelve views were found; the
                                                // same ScrollView fills both root and scrollView.
                                                AuthBinding authBinding = new AuthBinding(0);
                                                authBinding.root = scrollView;
                                                authBinding.closeButton = closeButton;
                                                authBinding.demo = modeButton;
                                                authBinding.binding = nextButton;
                                                authBinding.image = restoreButton;
                                                authBinding.scrollView = scrollView;
                                                authBinding.hint = hintView;
                                                authBinding.spacer = space;
                                                authBinding.title = titleView;
                                                authBinding.email = emailText;
                                                authBinding.progress = passwordText;
                                                authBinding.timestamp = passwordCheckText;
                                                this.binding = authBinding;
                                                // This fragment is the click listener for the close,
                                                // next, mode and restore buttons; onClick tells them
                                                // apart by view id.
                                                closeButton.setOnClickListener(this);
                                                AuthBinding viewBinding = this.binding;
                                                if (viewBinding == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                    throw null;
                                                }
                                                ((Button) viewBinding.binding).setOnClickListener(this);
                                                AuthBinding viewBinding2 = this.binding;
                                                if (viewBinding2 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                    throw null;
                                                }
                                                ((Button) viewBinding2.demo).setOnClickListener(this);
                                                // Both password fields send their keyboard actions
                                                // to onEditorAction, which turns send or done into a
                                                // tap on the next button. The email field gets no
                                                // editor listener.
                                                AuthBinding viewBinding3 = this.binding;
                                                if (viewBinding3 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                    throw null;
                                                }
                                                ((AppCompatEditText) viewBinding3.progress).setOnEditorActionListener(this);
                                                AuthBinding viewBinding4 = this.binding;
                                                if (viewBinding4 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                    throw null;
                                                }
                                                ((AppCompatEditText) viewBinding4.timestamp).setOnEditorActionListener(this);
                                                AuthBinding viewBinding5 = this.binding;
                                                if (viewBinding5 == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                    throw null;
                                                }
                                                ((Button) viewBinding5.image).setOnClickListener(this);
                                                // Applies the starting mode (Auth) so that
                                                // visibility, labels and tints match it before the
                                                // user acts.
                                                refreshMode();
                                                return;
                                            }
                                            missingId = R.id.txtPasswordCheck;
                                        } else {
                                            missingId = R.id.txtPassword;
                                        }
                                    } else {
                                        missingId = R.id.txtEmail;
                                    }
                                } else {
                                    missingId = R.id.title;
                                }
                            } else {
                                missingId = R.id.spacer;
                            }
                        } else {
                            missingId = R.id.restorePasswordHint;
                        }
                    }
                }
            }
        }
        // Reached when any lookup returned null; the message carries the full resource name of the
        // view that missingId points to.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }

    /**
     * Gives the email and both password fields a focus-dependent underline tint: accent color when
     * focused, secondary text color otherwise. Running it also removes the red error tint that
     * onClick puts on a field.
     */
    public final void tintInputs(MainActivity mainActivity) {
        AuthBinding viewBinding = this.binding;
        if (viewBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        AppCompatEditText[] appCompatEditTexts = {(AppCompatEditText) viewBinding.email, (AppCompatEditText) viewBinding.progress, (AppCompatEditText) viewBinding.timestamp};
        for (int index = 0; index < 3; index++) {
            AppCompatEditText appCompatEditText = appCompatEditTexts[index];
            // A ColorStateList uses the first state set that matches, so a focused field takes the
            // accent color and any other field matches the negated focused state and takes the
            // secondary text color.
            ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_focused}, new int[]{-android.R.attr.state_focused}}, new int[]{androidx.core.content.ContextCompat.getColor(mainActivity, R.color.accent_color), androidx.core.content.ContextCompat.getColor(mainActivity, R.color.secondary_text)});
            ViewCompat.setBackgroundTintList(appCompatEditText, colorStateList);
        }
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Does nothing when the fragment is not attached to a MainActivity, for example after it
        // has been detached.
        MainActivity mainActivity = getActivity() instanceof MainActivity ? (MainActivity) getActivity() : null;
        if (mainActivity == null) {
            return;
        }
        int id = view.getId();
        // Close pops this fragment, or finishes the activity, through
        // BaseActivity.popFragmentOrFinish.
        if (id == R.id.buttonClose) {
            BaseActivity baseActivity = getActivity() instanceof MainActivity ? (MainActivity) getActivity() : null;
            if (baseActivity != null) {
                baseActivity.popFragmentOrFinish();
                return;
            }
            return;
        }
        if (id != R.id.buttonRestorePassword) {
            boolean passwordMismatch = false;
            // The mode button switches between steps: from ordinal 0 or 2 it goes to Auth, from
            // ordinal 1 it goes to Register. Any other ordinal throws
            // NoWhenBranchMatchedException.
            if (id == R.id.buttonMode) {
                int ordinal = this.mode.ordinal();
                if (ordinal == 0) {
                    this.mode = AuthStep.Auth;
                    refreshMode();
                    return;
                }
                if (ordinal != 1) {
                    if (ordinal == 2) {
                        this.mode = AuthStep.Auth;
                        refreshMode();
                        return;
                    }
                    throw new kotlin.NoWhenBranchMatchedException();
                }
                this.mode = AuthStep.Register;
                refreshMode();
                return;
            }
            // Clicks on any other view are passed to BaseFragment.onClick.
            if (id != R.id.buttonNext) {
                super.onClick(view);
                return;
            }
            // Resets all tints first so that a field marked red on an earlier attempt loses that
            // color once it is valid.
            tintInputs(mainActivity);
            AuthBinding viewBinding = this.binding;
            if (viewBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            CharSequence text = ((AppCompatEditText) viewBinding.email).getText();
            // A null or empty email stops the submit and marks only the email field red; later
            // checks do not run, so at most one field is marked per tap.
            if (text == null || text.length() == 0) {
                AuthBinding viewBinding2 = this.binding;
                if (viewBinding2 != null) {
                    ViewCompat.setBackgroundTintList((AppCompatEditText) viewBinding2.email, ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(mainActivity, R.color.red)));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            }
            AuthStep authStep = this.mode;
            AuthStep authStep2 = AuthStep.Restore;
            // The password is required in every step except Restore, where the password field is
            // hidden by refreshMode.
            if (authStep != authStep2) {
                AuthBinding viewBinding3 = this.binding;
                if (viewBinding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                CharSequence text2 = ((AppCompatEditText) viewBinding3.progress).getText();
                if (text2 == null || text2.length() == 0) {
                    AuthBinding viewBinding4 = this.binding;
                    if (viewBinding4 != null) {
                        ViewCompat.setBackgroundTintList((AppCompatEditText) viewBinding4.progress, ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(mainActivity, R.color.red)));
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
            }
            // Only in Register is the repeated password compared, as text, with the password. For
            // example "abc" against "abC" differs, so passwordMismatch becomes true.
            if (this.mode == AuthStep.Register) {
                AuthBinding viewBinding5 = this.binding;
                if (viewBinding5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                String password = String.valueOf(((AppCompatEditText) viewBinding5.progress).getText());
                AuthBinding viewBinding6 = this.binding;
                if (viewBinding6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                if (!Intrinsics.areEqual(password, String.valueOf(((AppCompatEditText) viewBinding6.timestamp).getText()))) {
                    passwordMismatch = true;
                }
            }
            if (passwordMismatch) {
                // The duration argument 1 is Toast.LENGTH_LONG; the message and the red tint are
                // both applied to the repeated password field.
                Toast.makeText(mainActivity, R.string.password_check_failed, 1).show();
                AuthBinding viewBinding7 = this.binding;
                if (viewBinding7 != null) {
                    ViewCompat.setBackgroundTintList((AppCompatEditText) viewBinding7.timestamp, ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(mainActivity, R.color.red)));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            }
            // Sends one request chosen by the mode ordinal; the ordinal 0 branch is the one
            // refreshMode labels with the sign-up title, ordinal 1 the sign-in title, and ordinal
            // 2 the password recovery title.
            int ordinal2 = this.mode.ordinal();
            if (ordinal2 == 0) {
                AccountApi companion = UserClient.Companion;
                AuthBinding viewBinding8 = this.binding;
                if (viewBinding8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                String email = String.valueOf(((AppCompatEditText) viewBinding8.email).getText());
                AuthBinding viewBinding9 = this.binding;
                if (viewBinding9 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                String password = String.valueOf(((AppCompatEditText) viewBinding9.progress).getText());
                companion.getClass();
                // The sign-up request carries email, password and the device id from
                // AppSettings.getUserUuid as parameters, and passes null for headers.
                Pair[] pairs = new Pair[3];
                pairs[0] = new Pair("email", email);
                pairs[1] = new Pair("password", password);
                AppSettings.INSTANCE.getClass();
                String userUuid = AppSettings.getUserUuid(mainActivity);
                pairs[2] = new Pair("device", userUuid);
                Map params = MapsKt.mapOf(pairs);
                companion.request(mainActivity, RequestType.Register, params, null);
                return;
            }
            if (ordinal2 != 1) {
                if (ordinal2 == 2) {
                    AccountApi companion2 = UserClient.Companion;
                    AuthBinding viewBinding10 = this.binding;
                    if (viewBinding10 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    String email = String.valueOf(((AppCompatEditText) viewBinding10.email).getText());
                    companion2.getClass();
                    // Recovery sends only the email, with a UserSyncContinuation built on the
                    // activity to run when the request completes.
                    AccountApi.requestWithDefaults(companion2, mainActivity, RequestType.ResetPassword, true, null, null, MapsKt.mapOf(new Pair("email", email)), null, false, new UserSyncContinuation(mainActivity, 1), 216);
                    return;
                }
                // Other ordinals send nothing.
                return;
            }
            // Sign-in does not put the credentials in the parameters; it sends them in an HTTP
            // Basic Authorization header and only the device id as a parameter.
            AccountApi companion3 = UserClient.Companion;
            AuthBinding viewBinding11 = this.binding;
            if (viewBinding11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            String email = String.valueOf(((AppCompatEditText) viewBinding11.email).getText());
            AuthBinding viewBinding12 = this.binding;
            if (viewBinding12 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            String password = String.valueOf(((AppCompatEditText) viewBinding12.progress).getText());
            companion3.getClass();
            byte[] bytes = androidx.activity.h_2.B(email, ":", password).getBytes(Charsets.UTF_8);
            // Flag 2 is Base64.NO_WRAP, which keeps the encoded value on one line as a header
            // value needs.
            String str = "Basic " + Base64.encodeToString(bytes, 2);
            Map headers = MapsKt.mapOf(new Pair("Authorization", str));
            AppSettings.INSTANCE.getClass();
            String userUuid2 = AppSettings.getUserUuid(mainActivity);
            Map params = MapsKt.mapOf(new Pair("device", userUuid2));
            companion3.request(mainActivity, RequestType.AuthEmail, params, headers);
        } else {
            // The restore button only switches the screen to the Restore step; nothing is sent
            // until next is tapped.
            this.mode = AuthStep.Restore;
            refreshMode();
        }
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Action ids 4 and 6 are EditorInfo.IME_ACTION_SEND and IME_ACTION_DONE. Any other action
        // returns false, so the keyboard's default handling goes on.
        if (actionId != 4 && actionId != 6) {
            return false;
        }
        AuthBinding viewBinding = this.binding;
        if (viewBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        Button button = (Button) viewBinding.binding;
        // Runs the same validation and request as tapping the next button, then returns true to
        // consume the action.
        onClick(button);
        return true;
    }

    public final void refreshMode() {
        // Without a MainActivity the views are left as they are, but mode has already been changed
        // by the caller, so they stay out of step until the next refreshMode.
        MainActivity mainActivity = getActivity() instanceof MainActivity ? (MainActivity) getActivity() : null;
        if (mainActivity == null) {
            return;
        }
        AuthBinding viewBinding = this.binding;
        if (viewBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Visibility uses View.GONE (8) and View.VISIBLE (0). The password field is gone only in
        // Restore; the recovery hint shows only in Restore; the repeated password field shows only
        // in Register; the restore button shows only in Auth.
        AppCompatEditText appCompatEditText = (AppCompatEditText) viewBinding.progress;
        AuthStep authStep = this.mode;
        AuthStep authStep2 = AuthStep.Restore;
        appCompatEditText.setVisibility(authStep == authStep2 ? 8 : 0);
        AuthBinding viewBinding2 = this.binding;
        if (viewBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((TextView) viewBinding2.hint).setVisibility(this.mode == authStep2 ? 0 : 8);
        AuthBinding viewBinding3 = this.binding;
        if (viewBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((AppCompatEditText) viewBinding3.timestamp).setVisibility(this.mode == AuthStep.Register ? 0 : 8);
        AuthBinding viewBinding4 = this.binding;
        if (viewBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((Button) viewBinding4.image).setVisibility(this.mode == AuthStep.Auth ? 0 : 8);
        // The title, the mode button and the next button are relabelled by ordinal: ordinal 0
        // offers sign-in on the mode button, ordinal 1 offers sign-up, and ordinal 2 offers
        // sign-in with a continue action.
        int ordinal = this.mode.ordinal();
        if (ordinal == 0) {
            AuthBinding viewBinding5 = this.binding;
            if (viewBinding5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((TextView) viewBinding5.title).setText(mainActivity.getText(R.string.signup_title));
            AuthBinding viewBinding6 = this.binding;
            if (viewBinding6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((Button) viewBinding6.demo).setText(mainActivity.getText(R.string.action_signin));
            AuthBinding viewBinding7 = this.binding;
            if (viewBinding7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((Button) viewBinding7.binding).setText(mainActivity.getText(R.string.signup_button));
        } else if (ordinal == 1) {
            AuthBinding viewBinding8 = this.binding;
            if (viewBinding8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((TextView) viewBinding8.title).setText(mainActivity.getText(R.string.signin_title));
            AuthBinding viewBinding9 = this.binding;
            if (viewBinding9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((Button) viewBinding9.demo).setText(mainActivity.getText(R.string.action_signup));
            AuthBinding viewBinding10 = this.binding;
            if (viewBinding10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((Button) viewBinding10.binding).setText(mainActivity.getText(R.string.signin_button));
        } else if (ordinal == 2) {
            AuthBinding viewBinding11 = this.binding;
            if (viewBinding11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((TextView) viewBinding11.title).setText(mainActivity.getText(R.string.recover_password));
            AuthBinding viewBinding12 = this.binding;
            if (viewBinding12 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((Button) viewBinding12.demo).setText(mainActivity.getText(R.string.action_signin));
            AuthBinding viewBinding13 = this.binding;
            if (viewBinding13 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((Button) viewBinding13.binding).setText(mainActivity.getText(R.string.action_continue));
        }
        // Retinting last clears any red error color left from a failed submit in the previous
        // mode.
        tintInputs(mainActivity);
    }
}
