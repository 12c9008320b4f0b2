package binding;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.map.AppSettings;

/**
 * View lookups and small view helpers for screens that bind their views by hand.
 */
public final class ViewBinder {
    private ViewBinder() {
    }

    /**
     * The first view with the id among the children of rootView, depth first; the root itself is
     * not matched. Null when no child has it.
     */
    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets a one-line text scroll when it does not fit. */
    public static void enableMarquee(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(-1);
        textView.setSelected(true);
    }

    /**
     * Lists the voices the location service offers under anchor; picking one makes it the voice of
     * the spoken guidance.
     */
    public static PopupMenu showPopupMenu(Activity activity, View anchor, String[] voices) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        for (int i = 0; i < voices.length; i++) {
            menu.getMenu().add(0, i, i, voices[i]);
        }
        menu.setOnMenuItemClickListener((MenuItem item) -> {
            AppSettings.setString(AppSettings.ttsLocaleSetting, AppSettings.INSTANCE,
                    AppSettings.delegatedProperties[24], voices[item.getItemId()]);
            return true;
        });
        menu.show();
        return menu;
    }
}
