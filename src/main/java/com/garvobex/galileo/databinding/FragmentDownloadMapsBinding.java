/*
 * Binds the map-download screen by finding its sort tabs and connection hint under a given root,
 * and throws at once if either is absent. The constructor is private, so bind is the only way to
 * build one, and a returned binding always has both views.
 */
package com.garvobex.galileo.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.garvobex.galileo.R;
import com.google.android.material.tabs.TabLayout;

/**
 * View binding of fragment_download_maps (DownloadMapsFragment).
 */
public final class FragmentDownloadMapsBinding {
    public final View root;
    public final TabLayout dlMapsSortTabs;
    public final TextView connectionHint;

    private FragmentDownloadMapsBinding(View root, TabLayout dlMapsSortTabs, TextView connectionHint) {
        this.root = root;
        this.dlMapsSortTabs = dlMapsSortTabs;
        this.connectionHint = connectionHint;
    }

    public View getRoot() {
        return root;
    }

    public static FragmentDownloadMapsBinding bind(View view) {
        // missingId is set before each lookup, so on failure it names the first view not found.
        // For example, if the tabs are found but the hint is not, it holds connectionHint.
        int missingId = R.id.dl_maps_sort_tabs;
        TabLayout tabs = ViewBindings.findChildViewById(view, missingId);
        if (tabs != null) {
            missingId = R.id.connectionHint;
            TextView hint = ViewBindings.findChildViewById(view, missingId);
            if (hint != null) {
                return new FragmentDownloadMapsBinding(view, tabs, hint);
            }
        }
        // Reached only when one of the lookups returned null. getResourceName turns the numeric id
        // into its readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
