package app.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.garvobex.galileo.R;
import com.google.android.material.tabs.TabLayout;

import io.sentry.q2_2;

import q4.c_2;
import q4.e_2;
import q4.g_2;

import t5.p_2;

/**
 * Rebuilds the tabs from the item's TabsSource on every bind and reports tab selections back to
 * that source.
 */
public final class TabsViewHolder extends ItemViewHolder
        implements c_2 {
    public final q2_2 binding;
    public ListItem item;

    public TabsViewHolder(View itemView) {
        super(itemView);
        LinearLayout ll = (LinearLayout) itemView;
        int id = R.id.tabs;
        View child = n1.a_2.m(itemView, R.id.tabs);
        // A missing tabs view fails at once, naming the resource.
        if (child == null) {
            String errorText = itemView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + errorText);
        } else {
            TabLayout tl = (TabLayout) child;
            binding = new q2_2(ll, 10, tl);
        }
    }

    @Override
    public void i(e_2 tab) {
        Object extra;
        p_2.r(tab, "tab");
        // Before the first bind, or when key 19 is not a TabsSource, a selection is ignored.
        if (item != null) {
            extra = item.extras.get(19);
            if (!(extra instanceof TabsSource)) {
                extra = null;
            }
        } else {
            extra = null;
        }

        if (extra != null) ((TabsSource) extra).selectTab(tab.d);
    }

    @Override
    public void k(e_2 tab) {
        p_2.r(tab, "tab");
    }

    @Override
    public void t(e_2 tab) {
    }

    @Override
    public void bind(ListItem item)
    {
        Object extra;
        p_2.r(item, "item");
        this.item = item;
        q2_2 binding = this.binding;
        ((TabLayout) binding.e).N.clear();
        ((TabLayout) binding.e).h();
        // Key 19 must hold a TabsSource. Otherwise the tabs are cleared and none are added.
        extra = item.extras.get(19);
        if (!(extra instanceof TabsSource))
            extra = null;
        if (extra != null) {
            TabsSource tabsSource = (TabsSource) extra;
            int selectedTab = tabsSource.getSelectedIndex();
            Object[] tabs = tabsSource.getTabs();
            int index = 0;
            for (Object tabObject : tabs) {
                e_2 tab = ((TabLayout) binding.e).g();
                // Integer and Drawable entries are applied differently. An entry of any other type
                // still adds a tab, with neither applied.
                if (tabObject instanceof Integer) {
                    tab.b(((Number) tabObject).intValue());
                } else {
                    if (!(tabObject instanceof Drawable))
                        tabObject = null;
                    if (tabObject != null) {
                        tab.a = (Drawable) tabObject;
                        TabLayout parent = tab.f;
                        if ((((TabLayout) parent).B == 1) || ((((TabLayout) parent).E == 2))) {
                            parent.k(true);
                        }
                        g_2 tabView = tab.g;
                        if (tabView != null) {
                            tabView.e();
                        }
                    }
                }
                TabLayout tabLayout = ((TabLayout) binding.e);
                // Only the tab at the selected index is marked selected. An out-of-range index
                // marks none.
                boolean selected = index == selectedTab;
                tabLayout.b(tab, selected);
                ++index;
            }
            ((TabLayout) binding.e).a(this);
        }
    }
}
