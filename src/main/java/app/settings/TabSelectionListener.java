package app.settings;

import app.map.AppSettings;
import app.reflect.ExportOption;
import app.tabs.TabListener;

/**
 * Stores the map download sort order picked by the selected tab and reloads the list. The host
 * must be a DownloadMapsFragment, or the cast below throws.
 */
public final class TabSelectionListener implements TabListener {
    public final Object host;

    public TabSelectionListener(Object host) {
        this.host = host;
    }

    /**
     * Reselecting a tab neither changes the setting nor reloads.
     */
    @Override
    public final void onTabReselected(q4.e_2 tab) {
    }

    @Override
    public final void onTabSelected(q4.e_2 tab) {
        // Tab 0 stores sort type 0 and tab 1 stores sort type 1. Any other position leaves the
        // setting as it was but still reloads.
        int position = tab.d;
        if (position != 0) {
            if (position == 1) {
                AppSettings appSettings = AppSettings.INSTANCE;
                appSettings.getClass();
                ExportOption property = AppSettings.properties[71];
                AppSettings.setDelegateValue(AppSettings.mapDownloadSortType, appSettings, property, 1);
            }
        } else {
            AppSettings appSettings = AppSettings.INSTANCE;
            appSettings.getClass();
            ExportOption property = AppSettings.properties[71];
            AppSettings.setDelegateValue(AppSettings.mapDownloadSortType, appSettings, property, 0);
        }
        ((DownloadMapsFragment) this.host).reloadData();
    }

    @Override
    public final void onTabUnselected(q4.e_2 tab) {
    }
}
