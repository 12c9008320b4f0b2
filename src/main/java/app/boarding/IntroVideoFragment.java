/*
 * Checks the layout for its button, four intro lines, title and video, then animates the lines and
 * loops a video behind them. The four line views are measured together so they all get one shared
 * text size at which the widest line fits the screen. Each line then fades in on its own
 * one-second slot. The video plays from a URI under this app's package and is given a
 * LoopingPlayerListener, which turns on looping once the player is prepared.
 */
package app.boarding;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garvobex.galileo.R;

import java.util.List;

public final class IntroVideoFragment extends OnboardingFragment {
    /**
     * Read by LoopingPlayerListener when the player is prepared.
     */
    public static final int startPosition = 0;

    public final String screenName = "IntroVideo";
    public final OnboardingStep step = OnboardingStep.IntroVideo;

    public IntroVideoFragment() {
        super(R.layout.fragment_boarding_intro_video, true);
    }

    @Override
    public String getScreenName() {
        return screenName;
    }

    @Override
    public OnboardingStep getStep() {
        return step;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Look up the required views of the layout; a missing one is reported by its id.
        View root = view.findViewById(R.id.fragment_boarding_intro_video);
        // Each missingId assignment comes before its lookup, so the exception below names the
        // first absent view among the seven required ones.
        int missingId = R.id.buttonNext;
        Button buttonNext = (Button) root.findViewById(R.id.buttonNext);
        if (buttonNext != null) {
            ConstraintLayout layout = (ConstraintLayout) root;
            missingId = R.id.intro1;
            AppCompatTextView intro1 = (AppCompatTextView) root.findViewById(R.id.intro1);
            if (intro1 != null) {
                missingId = R.id.intro2;
                AppCompatTextView intro2 = (AppCompatTextView) root.findViewById(R.id.intro2);
                if (intro2 != null) {
                    missingId = R.id.intro3;
                    AppCompatTextView intro3 = (AppCompatTextView) root.findViewById(R.id.intro3);
                    if (intro3 != null) {
                        missingId = R.id.intro4;
                        AppCompatTextView intro4 = (AppCompatTextView) root.findViewById(R.id.intro4);
                        if (intro4 != null) {
                            missingId = R.id.title;
                            if ((AppCompatTextView) root.findViewById(R.id.title) != null) {
                                missingId = R.id.video;
                                VideoView videoView = (VideoView) root.findViewById(R.id.video);
                                if (videoView != null) {
                                    Context context = requireContext();
                                    buttonNext.setOnClickListener(this);

                                    // scaledDensity converts sp to pixels and includes the user's
                                    // font scale; it sizes the measuring paint and turns the 32 sp
                                    // side margin into pixels.
                                    float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
                                    AppCompatTextView[] views = new AppCompatTextView[4];
                                    views[0] = intro1;
                                    views[1] = intro2;
                                    views[2] = intro3;
                                    views[3] = intro4;
                                    List<AppCompatTextView> introTexts = kotlin.collections.ArraysKt.asList(views);

                                    float maxTextSize = 60f;
                                    TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                                    // Measuring at 60 sp gives a reference width; the final size
                                    // is this 60 scaled by how much the widest line must shrink.
                                    paint.setTextSize(scaledDensity * maxTextSize);

                                    // Find the widest intro line at the largest text size.
                                    float maxTextWidth = 0f;
                                    for (AppCompatTextView textView : introTexts) {
                                        // A view with null text is measured as an empty string,
                                        // which has width 0 and so never becomes the widest.
                                        CharSequence text = textView.getText() != null ? textView.getText() : "";
                                        float len = Layout.getDesiredWidth(text, paint);
                                        if (len > maxTextWidth) {
                                            maxTextWidth = len;
                                        }
                                    }

                                    // Scale the text so the widest line fits the screen width.
                                    float width = Resources.getSystem().getDisplayMetrics().widthPixels - scaledDensity * 32f;
                                    // Worked example: a 1080 px screen with scaledDensity 3 gives
                                    // width 1080 - 96 = 984. If the widest line measured 1230 px
                                    // at 60 sp, the ratio is 0.8 and every line gets 48 sp. The
                                    // 1.1 cap lets short text grow by at most 10%, to 66 sp. If
                                    // all four texts are empty, maxTextWidth stays 0, the ratio is
                                    // infinite, and the cap again gives 66 sp.
                                    float textSizeSp = Math.min(1.1f, width / maxTextWidth) * maxTextSize;

                                    // Fade the lines in one after another, one second apart.
                                    int index = 0;
                                    for (AppCompatTextView textView : introTexts) {
                                        int next = index + 1;
                                        AlphaAnimation a = new AlphaAnimation(0f, 1f);
                                        // Start times are absolute: the line at index 0 begins 1 s
                                        // from now and the line at index 3 at 4 s, each fading in
                                        // over 100 ms.
                                        a.setStartTime(next * 1000L + AnimationUtils.currentAnimationTimeMillis());
                                        a.setDuration(100L);

                                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                                        textView.setAlpha(1f);
                                        textView.setAnimation(a);
                                        index = next;
                                    }

                                    // The path after the package name is a fixed number written
                                    // into the string, not looked up through R.
                                    videoView.setVideoURI(Uri.parse(
                                            "android.resource://" + context.getPackageName() + "/2131820544"));
                                    // Playback starts before the listener is attached; looping is
                                    // enabled only inside LoopingPlayerListener.onPrepared.
                                    videoView.start();
                                    videoView.setOnPreparedListener(new LoopingPlayerListener());
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
