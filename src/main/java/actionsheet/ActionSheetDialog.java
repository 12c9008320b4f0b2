/*
 * Builds a Material bottom-sheet action list from fragment arguments and reports the outcome
 * through the host activity's fragment result API. onCreateDialog inflates the layout and fills
 * its buttons container. It first adds an optional header label made from the "title" and
 * "message" arguments, then one tappable label per SheetButton in the "buttons" list, then wires
 * the cancel label. Outcomes leave through dismissWithResult, which publishes an int under
 * "resultCode" for the "key" argument and then dismisses. onCancel routes cancellations there with
 * -1.
 */
package actionsheet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;

import app.ui.CompositeClickListener;
import app.ui.details.ClickDispatcher;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import io.sentry.q2_2;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class ActionSheetDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    public static final int DEFAULT_CODE = 0;

    /**
     * With no attached activity this returns the base class's dialog; otherwise it builds a
     * BottomSheetDialog around the inflated layout. The host must be a MainActivity, since
     * getActivity() is cast to it.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence string;
        ArrayList parcelableArrayList;
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        View view = mainActivity.getLayoutInflater().inflate(R.layout.fragment_action_sheet, null, false);
        // resId always holds the ID of the view being looked up next. If a lookup fails, control
        // falls through to the exception at the end, which then names that missing view: buttons
        // first, then cancelButton.
        int resId = R.id.buttons;
        LinearLayout buttonsLayout = (LinearLayout) view.findViewById(R.id.buttons);
        if (buttonsLayout != null) {
            resId = R.id.cancelButton;
            TextView cancelButton = (TextView) view.findViewById(R.id.cancelButton);
            if (cancelButton != null) {
                // The inflated layout's root is itself the LinearLayout handed to the dialog as
                // its content.
                LinearLayout root = (LinearLayout) view;
                Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                // cellHeight is a minimum for the header but the exact height of each button;
                // margin pads both horizontally.
                int cellHeight = mainActivity.getResources().getDimensionPixelSize(R.dimen.recycler_cell_height_min);
                int margin = mainActivity.getResources().getDimensionPixelSize(R.dimen.default_margin);
                q2_2 messageBuilder = new q2_2(12);
                Bundle arguments = getArguments();
                if (arguments == null) {
                    string = null;
                } else {
                    string = arguments.getCharSequence("title");
                }
                if (string != null) {
                    // StyleSpan(1) is Typeface.BOLD, so the title part is set in bold.
                    messageBuilder.i(string, new StyleSpan(1));
                }
                Bundle messageArguments = getArguments();
                if (messageArguments == null) {
                    string = null;
                } else {
                    string = messageArguments.getCharSequence("message");
                }
                if (string != null) {
                    // The blank-line separator goes in only when title text is already present.
                    // For example, a title and a message give two paragraphs, while a message
                    // alone starts at the top.
                    if (((StringBuilder) messageBuilder.d_3).length() > 0) {
                        messageBuilder.h("\n\n");
                    }
                    messageBuilder.h(string);
                }
                // Title and message share one header label above the buttons.
                if (((StringBuilder) messageBuilder.d_3).length() > 0) {
                    TextView messageView = new TextView(mainActivity);
                    // Full width and wrapped height let long text grow the label past the
                    // cellHeight minimum set below.
                    messageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                    messageView.setGravity(17);
                    int halfMargin = mainActivity.getResources().getDimensionPixelSize(R.dimen.default_margin_half);
                    messageView.setPadding(margin, halfMargin, margin, halfMargin);
                    messageView.setTextColor(androidx.core.content.ContextCompat.getColor(mainActivity, R.color.primary_text));
                    messageView.setTextSize(0, mainActivity.getResources().getDimension(R.dimen.font_size_primary));
                    messageView.setMinHeight(cellHeight);
                    // SPANNABLE keeps the bold span on the title.
                    messageView.setText(messageBuilder.j(), TextView.BufferType.SPANNABLE);
                    buttonsLayout.addView(messageView);
                }
                Bundle buttonArguments = getArguments();
                if (buttonArguments == null) {
                    parcelableArrayList = null;
                } else {
                    parcelableArrayList = androidx.core.os.BundleCompat.getParcelableArrayList(buttonArguments, "buttons", SheetButton.class);
                }
                // A missing or empty list leaves only the header, if any, and the cancel label.
                if (parcelableArrayList != null && !parcelableArrayList.isEmpty()) {
                    int size = parcelableArrayList.size();
                    int index = 0;
                    while (index < size) {
                        Object item = parcelableArrayList.get(index);
                        Intrinsics.checkNotNullExpressionValue(item, "get(...)");
                        SheetButton sheetButton = (SheetButton) item;
                        TextView buttonView = new TextView(mainActivity);
                        // Buttons follow the header in list order, each exactly cellHeight tall.
                        buttonView.setLayoutParams(new LinearLayout.LayoutParams(-1, cellHeight));
                        buttonView.setGravity(17);
                        buttonView.setPadding(margin, 0, margin, 0);
                        buttonView.setTextColor(androidx.core.content.ContextCompat.getColor(mainActivity, sheetButton.destructive ? R.color.red : R.color.accent_color));
                        buttonView.setTextSize(0, mainActivity.getResources().getDimension(R.dimen.font_size_primary));
                        buttonView.setText(sheetButton.title);
                        // The listener is given this fragment, the tapped SheetButton and its
                        // position in the list.
                        buttonView.setOnClickListener(new CompositeClickListener(this, sheetButton, index));
                        app.utils.ViewUtils.setRippleBackground(buttonView);
                        buttonsLayout.addView(buttonView);
                        index++;
                    }
                }
                cancelButton.setOnClickListener(new ClickDispatcher(6, this));
                com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(mainActivity, R.style.ActionBottomSheetDialog);
                dialog.setContentView(root);
                // Touching outside cancels the dialog, which reaches onCancel and so reports -1.
                dialog.setCanceledOnTouchOutside(true);
                if (dialog.getBehavior() == null) {
                    dialog.getBehavior();
                }
                // State 3 is BottomSheetBehavior.STATE_EXPANDED, so the sheet opens fully instead
                // of at its peek height.
                dialog.getBehavior().setState(3);
                return dialog;
            }
        }
        String resourceName = view.getResources().getResourceName(resId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Publishes resultCode under the "key" argument, in a Bundle whose only entry is "resultCode".
     * With no key, no activity or no manager, nothing is published, but the sheet still closes.
     */
    public final void dismissWithResult(int resultCode) {
        String key;
        Bundle arguments = getArguments();
        if (arguments == null) {
            key = null;
        } else {
            key = arguments.getString("key");
        }
        if (key != null) {
            Bundle result = new Bundle();
            result.putInt("resultCode", resultCode);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                if (fragmentManager != null) {
                    fragmentManager.setFragmentResult(key, result);
                }
            }
        }
        dismiss();
    }

    /**
     * Dialog cancellations, such as back presses and outside taps, arrive here and are reported as
     * -1 before dismissing.
     */
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialog");
        dismissWithResult(-1);
    }
}
