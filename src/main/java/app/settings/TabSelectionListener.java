/*
 * Stores the map download sort type in AppSettings when a tab is selected, then asks the host
 * fragment to reload its data. Tab 0 stores 0 and tab 1 stores 1; any other position stores
 * nothing but still reloads. The host must be a DownloadMapsFragment, or the cast at the reload
 * throws ClassCastException.
 */
package app.settings;

import app.map.AppSettings;
import kotlin.reflect.KProperty;
import com.google.android.material.tabs.TabLayout;

public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final Object host;

    public TabSelectionListener(Object host) {
        this.host = host;
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Reselecting or unselecting a tab does nothing, so only a change of tab rewrites the
        // setting and reloads.
        int position = tab.getPosition();
        if (position != 0) {
            if (position == 1) {
                AppSettings appSettings = AppSettings.INSTANCE;
                appSettings.getClass();
                KProperty property = AppSettings.properties[71];
                AppSettings.setDelegateValue(AppSettings.mapDownloadSortType, appSettings, property, 1);
            }
        } else {
            AppSettings appSettings = AppSettings.INSTANCE;
            appSettings.getClass();
            KProperty property = AppSettings.properties[71];
            AppSettings.setDelegateValue(AppSettings.mapDownloadSortType, appSettings, property, 0);
        }
        ((DownloadMapsFragment) this.host).reloadData();
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }
}
