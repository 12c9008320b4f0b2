/*
 * Holder for a row whose tabs come from a TabsSource stored under key 19 of its ListItem. bind
 * rebuilds the TabLayout from that source and then starts listening to it. Each user selection is
 * passed back to the source by position. The holder keeps the bound item so that onTabSelected can
 * find the current source.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.garvobex.galileo.R;
import com.google.android.material.tabs.TabLayout;

import io.sentry.q2_2;

import com.google.android.material.tabs.TabLayout.OnTabSelectedListener;
import com.google.android.material.tabs.TabLayout.Tab;


import kotlin.jvm.internal.Intrinsics;

public final class TabsViewHolder extends ItemViewHolder
        implements OnTabSelectedListener {
    public final q2_2 binding;
    public ListItem item;

    /**
     * The item view must be a LinearLayout that contains a TabLayout with id tabs; otherwise the
     * constructor throws, naming the missing id.
     */
    public TabsViewHolder(View itemView) {
        super(itemView);
        LinearLayout ll = (LinearLayout) itemView;
        int id = R.id.tabs;
        View child = itemView.findViewById(R.id.tabs);
        if (child == null) {
            String errorText = itemView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + errorText);
        } else {
            TabLayout tl = (TabLayout) child;
            binding = new q2_2(ll, 10, tl);
        }
    }

    @Override
    public void onTabSelected(Tab tab) {
        Object extra;
        Intrinsics.checkNotNullParameter(tab, "tab");
        // Before the first bind, or when key 19 holds no TabsSource, selections are ignored.
        if (item != null) {
            extra = item.extras.get(19);
            if (!(extra instanceof TabsSource)) {
                extra = null;
            }
        } else {
            extra = null;
        }

        if (extra != null) ((TabsSource) extra).selectTab(tab.getPosition());
    }

    @Override
    public void onTabUnselected(Tab tab) {
        Intrinsics.checkNotNullParameter(tab, "tab");
    }

    @Override
    public void onTabReselected(Tab tab) {
    }

    @Override
    public void bind(ListItem item)
    {
        Object extra;
        Intrinsics.checkNotNullParameter(item, "item");
        this.item = item;
        // Listeners are cleared before the tabs are removed and re-added, and this holder
        // registers again only after the loop, so rebuilding never calls selectTab.
        q2_2 binding = this.binding;
        ((TabLayout) binding.e).clearOnTabSelectedListeners();
        ((TabLayout) binding.e).removeAllTabs();
        extra = item.extras.get(19);
        if (!(extra instanceof TabsSource))
            extra = null;
        if (extra != null) {
            TabsSource tabsSource = (TabsSource) extra;
            int selectedTab = tabsSource.getSelectedIndex();
            Object[] tabs = tabsSource.getTabs();
            int index = 0;
            for (Object tabObject : tabs) {
                Tab tab = ((TabLayout) binding.e).newTab();
                // Integer entries are string resource ids used as tab text, Drawables become
                // icons, and any other entry gives a blank tab.
                if (tabObject instanceof Integer) {
                    tab.setText(((Number) tabObject).intValue());
                } else {
                    if (!(tabObject instanceof Drawable))
                        tabObject = null;
                    if (tabObject != null) {
                        tab.setIcon((Drawable) tabObject);
                    }
                }
                TabLayout tabLayout = ((TabLayout) binding.e);
                // Only the tab at the source's selected index is added as selected; an index out
                // of range marks none here.
                boolean selected = index == selectedTab;
                tabLayout.addTab(tab, selected);
                ++index;
            }
            ((TabLayout) binding.e).addOnTabSelectedListener(this);
        }
    }
}
