/*
 * Model for one list row: a layout id plus a SparseArray of extras keyed by small integers. Key 0
 * holds the title, key 4 holds setSubtitle text, and key 19 holds a click listener or tab source.
 * Equality and hashing look only at the layout and at extras with keys up to 18, so rows that
 * differ only above key 18 compare equal. The static helpers build common rows through
 * DialogUtils.
 */
package app.ui;

import android.util.SparseArray;
import android.view.View;

import com.garvobex.galileo.R;

import kotlin.jvm.internal.Intrinsics;

public final class ListItem {
    public final int layoutId;
    public final SparseArray extras;

    /**
     * Shared spans for normal (0) and bold (1) style.
     */
    public static final CloneableStyleSpan STYLE_NORMAL = new CloneableStyleSpan(0);
    public static final CloneableStyleSpan STYLE_BOLD = new CloneableStyleSpan(1);

    /**
     * Also stores the chevron drawable id under key 10. That key takes part in equality, while the
     * listener under 19 does not.
     */
    public void setAction(View.OnClickListener action) {
        extras.put(10, R.drawable.chevron);
        extras.put(19, action);
    }

    /**
     * Empty text removes key 4 instead of storing it, so a blank subtitle and no subtitle compare
     * equal; null throws through the Kotlin check.
     */
    public void setSubtitle(String subtitle) {
        Intrinsics.checkNotNullParameter(subtitle, "text");
        if (subtitle.length() == 0) {
            extras.remove(4);
        } else
            extras.put(4, subtitle);
    }

    // Only entries with keys up to 18 take part in equality and hashing.
    @Override
    public boolean equals(Object obj) {
        Object other = null;
        if (obj instanceof ListItem)
            other = (ListItem) obj;
        ListItem oi = (ListItem) other;
        if (oi == null) {
            return false;
        } else if (layoutId != (oi.layoutId)) {
            return false;
        } else {
            int size = extras.size();
            if (size != oi.extras.size())
                return false;

            for (int index = 0; index < size; ++index) {
                int thisKey = this.extras.keyAt(index);
                // SparseArray keeps keys in ascending order, so comparing by index compares
                // matching keys. Keys above 18 must be present in both rows even though their
                // values are not compared.
                if(thisKey != oi.extras.keyAt(index))
                    return false;

                if ((thisKey <= 18) && (!Intrinsics.areEqual(this.extras.valueAt(index), oi.extras.valueAt(index))))
                    return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int size = extras.size();
        // Example: layoutId 5 with only key 0 = "A" gives 31 * 5 + 65 = 220.
        int result = layoutId;

        for (int index = 0; index < size; ++index) {
            if (extras.keyAt(index) <= 18)
                result = 31 * result + extras.valueAt(index).hashCode();
        }
        return result;
    }

    /** The extras under the names Kotlin callers read them by. */
    public SparseArray getValues() {
        return extras;
    }

    /**
     * Returns the same live array as getValues, so edits made through any of these accessors
     * change this row and its equality.
     */
    public SparseArray getData() {
        return extras;
    }

    public SparseArray getProperties() {
        return extras;
    }

    public void setOnClick(View.OnClickListener action) {
        setAction(action);
    }

    /** A row of the given layout with no extras. */
    public ListItem(int layoutId) {
        this(layoutId, null, null, null, null);
    }

    /** A row with a title (key 0). */
    public ListItem(int layoutId, CharSequence title) {
        this(layoutId, title, null, null, null);
    }

    /** A row with a title (key 0) and an icon (key 7). */
    public ListItem(int layoutId, CharSequence title, Object icon) {
        this(layoutId, title, icon, null, null);
    }

    /** The click listener under key 19, or null when the row has none. */
    public View.OnClickListener getAction() {
        Object action = extras.get(19);
        return action instanceof View.OnClickListener ? (View.OnClickListener) action : null;
    }

    /** Shared rows, built as app.utils.DialogUtils builds them. */
    public static ListItem createListItem(TabsSource source) {
        return app.utils.DialogUtils.createTabsItem(source);
    }

    /**
     * Places title under key 0 and icon under key 7 on the cell_default layout.
     */
    public static ListItem create(android.content.Context context, CharSequence title, Object icon) {
        return new ListItem(R.layout.cell_default, title, icon, null, null);
    }

    /**
     * spacer and bottomSpacer build the same row, as do footer and footerItem, and actionItem and
     * actionButton.
     */
    public static ListItem spacer() {
        return app.utils.DialogUtils.createSpacer();
    }

    public static ListItem bottomSpacer() {
        return app.utils.DialogUtils.createSpacer();
    }

    public static ListItem divider() {
        return app.utils.DialogUtils.createSeparator();
    }

    public static ListItem sectionHeader(CharSequence title) {
        return app.utils.DialogUtils.createSectionHeader(title);
    }

    public static ListItem footer(CharSequence text) {
        return app.utils.DialogUtils.createFooter(text);
    }

    public static ListItem footerItem(CharSequence text) {
        return app.utils.DialogUtils.createFooter(text);
    }

    public static ListItem actionItem(android.content.Context context, int titleRes) {
        return app.utils.DialogUtils.createButtonItem(context, titleRes);
    }

    public static ListItem actionButton(android.content.Context context, int titleRes) {
        return app.utils.DialogUtils.createButtonItem(context, titleRes);
    }

    /**
     * Stores each non-null argument under its own key (title 0, subtitle 7, icon 8, action 18); a
     * null argument leaves its key absent.
     */
    public ListItem(int layoutId, CharSequence title, Object subtitle, Integer icon, Object action) {
        this.layoutId = layoutId;
        this.extras = new SparseArray<>();
        if (title != null) {
            extras.put(0, title);
        }
        if (subtitle != null) {
            extras.put(7, subtitle);
        }
        if(icon != null) {
            extras.put(8, icon);
        }
        if (action != null) {
            extras.put(18, action);
        }
    }

    /**
     * Each set bit of i drops one argument: 1 forces cell_default, 2 clears title, 4 clears
     * subtitle, 8 clears the icon and 16 clears the action. For example, i = 6 keeps layoutId and
     * clears title and subtitle.
     */
    public ListItem(int layoutId, CharSequence title, Object subtitle, Integer accessoryIcon, Object action, int i) {
        this((i & 1) != 0 ? R.layout.cell_default : layoutId, (i & 2) != 0 ? null : title, (i & 4) != 0 ? null : subtitle, (i & 8) != 0 ? null : accessoryIcon, (i & 16) != 0 ? null : action);
    }
}
