/*
 * Supplies the three tabs of the map source sheet and persists the chosen one. The selected index
 * lives in AppSettings, so getSelectedIndex reads back whatever selectTab last wrote.
 */
package app.ui.details;

import actionsheet.SheetLayout;
import app.map.AppSettings;
import app.ui.TabsSource;

import com.garvobex.galileo.R;

public final class MapLayerSelector implements TabsSource {
    public final BottomDetailsSheet owner;
    public final Integer[] segmentLabels;

    public MapLayerSelector(BottomDetailsSheet owner) {
        this.owner = owner;
        segmentLabels =
                new Integer[] {R.string.overlays, R.string.offline_maps, R.string.online_maps};
    }

    @Override
    public final void selectTab(int selectedIndex) {
        // Stored before reloading so that the owner's loadContent sees the new tab; the drawer is
        // then asked to relayout.
        AppSettings.INSTANCE.setMAP_SOURCE_SELECTED_TAB_Internal(selectedIndex);
        this.owner.loadContent();
        SheetLayout bottomDrawer = this.owner.bottomDrawer;
        if (bottomDrawer != null) {
            bottomDrawer.requestRelayout();
        }
    }

    @Override
    public final Object[] getTabs() {
        return this.segmentLabels;
    }

    @Override
    public final int getSelectedIndex() {
        int ret = AppSettings.INSTANCE.getMAP_SOURCE_SELECTED_TAB_Internal();
        return ret;
    }
}
