/*
 * Onboarding screen that offers sign-in through two OAuth providers or by email. Once its layout
 * is verified, the three sign-in buttons and the close button all report to onClick, which acts
 * only when the host is a MainActivity. A provider button builds an authorization URL and hands it
 * to the host's openUrl. The email button wraps the host's resultCallback and opens AuthFragment,
 * and any other click goes to the superclass. onDestroy later clears that host callback.
 */
package app.boarding;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import app.account.CallbackFunction;
import app.account.DatabaseHelper;
import app.settings.AuthFragment;

import binding.ViewBinder;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import kotlin.jvm.functions.Function1;

public final class SyncAuthBoardingFragment extends OnboardingFragment {
    public static final int DEFAULT_VALUE = 0;
    public final String trackingName = "SyncAuth";
    public final OnboardingStep boardingStep;

    public SyncAuthBoardingFragment() {
        super(R.layout.fragment_boarding_sync_auth, true);
        boardingStep = OnboardingStep.SyncAuth;
    }

    @Override
    public void onDestroy() {
        // Clears the host's result callback, including the one chained by the email branch of
        // onClick, once this screen is closed; a host that is not a MainActivity is left untouched.
        super.onDestroy();
        FragmentActivity fragmentActivity = getActivity();
        MainActivity activity;
        // getActivity() may already be null here; the instanceof check treats that like a host
        // that is not a MainActivity.
        if (fragmentActivity instanceof MainActivity) {
            activity = (MainActivity) fragmentActivity;
        } else {
            activity = null;
        }
        if (activity != null) {
            activity.resultCallback = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every view of the layout must be present; otherwise report the first missing one.
        View rootView = view.findViewById(R.id.fragment_boarding_sync_auth);
        // missingId always holds the ID being looked up, so a null lookup falls through to the
        // throw naming that view; with authMail absent, the message ends with the resource name of
        // authMail.
        int missingId = R.id.authFacebook;
        Button bAuthFb = (Button) ViewBinder.findChildViewById(rootView, R.id.authFacebook);
        if (bAuthFb != null) {
            missingId = R.id.authGoogle;
            Button bAuthGoogle = (Button) ViewBinder.findChildViewById(rootView, R.id.authGoogle);
            if (bAuthGoogle != null) {
                missingId = R.id.authMail;
                Button bAuthMail = (Button) ViewBinder.findChildViewById(rootView, R.id.authMail);
                if (bAuthMail != null) {
                    missingId = R.id.buttonClose;
                    Button bClose = (Button) ViewBinder.findChildViewById(rootView, R.id.buttonClose);
                    if (bClose != null) {
                        ConstraintLayout layout = (ConstraintLayout) rootView;
                        missingId = R.id.image;
                        if ((ImageView) ViewBinder.findChildViewById(rootView, R.id.image) != null) {
                            missingId = R.id.text;
                            if ((TextView) ViewBinder.findChildViewById(rootView, R.id.text) != null) {
                                missingId = R.id.textGroup;
                                if ((LinearLayout) ViewBinder.findChildViewById(rootView, R.id.textGroup) != null) {
                                    missingId = R.id.title;
                                    if ((TextView) ViewBinder.findChildViewById(rootView, R.id.title) != null) {
                                        // All four buttons share this fragment as their listener
                                        // and are told apart by ID in onClick.
                                        bClose.setOnClickListener(this);
                                        bAuthGoogle.setOnClickListener(this);
                                        bAuthFb.setOnClickListener(this);
                                        bAuthMail.setOnClickListener(this);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onClick(View v) {
        MainActivity activity;

        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof MainActivity) {
            activity = (MainActivity) fragmentActivity;
        } else {
            activity = null;
        }
        // Without a MainActivity host every click is dropped, including the close button, which
        // would otherwise reach super.onClick.
        if (activity == null) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.authGoogle) {
            // Builds an implicit-flow authorization URL; "token id_token" asks for both tokens
            // directly in the redirect, and state holds the API path for this provider and a random
            // part that the redirect must bring back.
            Uri.Builder buildUpon = Uri.parse("https://accounts.google.com/signin/oauth")
                .buildUpon()
                .appendQueryParameter("client_id", "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                .appendQueryParameter("scope", "openid profile email");

            // The nonce is a fresh UUID on every click, and the redirect URI constant is the same
            // one the other provider branch uses.
            String uri = buildUpon
                .appendQueryParameter("nonce", DatabaseHelper.generateUuid())
                .appendQueryParameter("redirect_uri", MainActivity.OAUTH_REDIRECT)
                .appendQueryParameter("state", MainActivity.newOAuthState("/api/auth/google"))
                .appendQueryParameter("response_type", "token id_token")
                .build()
                .toString();
            
            // The URL is handed to the host; nothing in this fragment reads the provider's reply.
            activity.openUrl(uri);

        } else if (viewId == R.id.authFacebook) {
            // Only public_profile is requested here, unlike the three scopes of the first branch.
            Uri.Builder buildUpon = Uri.parse("https://www.facebook.com/v3.2/dialog/oauth")
                .buildUpon()
                .appendQueryParameter("client_id", "YOUR_FACEBOOK_APP_ID")
                .appendQueryParameter("scope", "public_profile");
                
            // The request has the same shape as the first provider's, but response_type asks only
            // for an access token and state carries the facebook API path.
            String uri = buildUpon
                .appendQueryParameter("nonce", DatabaseHelper.generateUuid())
                .appendQueryParameter("redirect_uri", MainActivity.OAUTH_REDIRECT)
                .appendQueryParameter("state", MainActivity.newOAuthState("/api/auth/facebook"))
                .appendQueryParameter("response_type", "token")
                .build()
                .toString();

            activity.openUrl(uri);
            
        } else if (viewId == R.id.authMail) {
            // The current callback, possibly null, is read before it is replaced and is passed
            // into the new CallbackFunction; pressing the button again wraps the already wrapped
            // callback once more.
            Function1 callback = activity.resultCallback;
            activity.resultCallback = new CallbackFunction(activity, callback, 2);

            // The callback must be installed before the fragment is added; onDestroy clears it
            // when this screen is closed.
            activity.addFragment(new AuthFragment());
            
        } else {
            // buttonClose and any other view reach the superclass handler.
            super.onClick(v);
        }
    }

    @Override
    public String getScreenName() {
        return trackingName;
    }

    @Override
    public OnboardingStep getStep() {
        return boardingStep;
    }
}
