/*
 * Handles item picks in two popup menus; variant chooses the menu, and target holds the object
 * that menu needs. Variant 0 stores the picked item id as the heading sensor and reloads the
 * DeveloperOptionsFragment given as target. Any other variant treats target as a string array of
 * locales and stores the entry at the item id as the TTS locale.
 */
package app.settings;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.map.AppSettings;

import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;

public final class MenuClickListener implements PopupMenu.OnMenuItemClickListener {

    public final int variant;

    public final Object target;

    public MenuClickListener(int i8, Object obj) {
        this.variant = i8;
        this.target = obj;
    }

    @Override // android.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int i8 = this.variant;
        Object obj = this.target;
        switch (i8) {
            case 0: {
                DeveloperOptionsFragment developerOptionsFragment = (DeveloperOptionsFragment) obj;
                int argMode = DeveloperOptionsFragment.ARG_MODE;
                Intrinsics.checkNotNullParameter(developerOptionsFragment, "this$0");
                AppSettings appSettings = AppSettings.INSTANCE;
                int itemId = menuItem.getItemId();
                appSettings.getClass();
                KProperty property = AppSettings.properties[9];
                // The item id itself becomes the stored sensor code, which the compass row in
                // DeveloperOptionsFragment labels for 0 to 3.
                AppSettings.putInt(AppSettings.headingSensorSetting, appSettings, property, itemId);
                developerOptionsFragment.reloadData();
                // Returns false, unlike the other branch, so the click is reported to the popup as
                // not consumed.
                return false;
            }
            default: {
                String[] strArr = (String[]) obj;
                Intrinsics.checkNotNullParameter(strArr, "$languages");
                AppSettings appSettings = AppSettings.INSTANCE;
                // Item ids double as array indexes; an id outside the array's bounds throws
                // ArrayIndexOutOfBoundsException.
                String locale = strArr[menuItem.getItemId()];
                appSettings.getClass();
                Intrinsics.checkNotNullParameter(locale, "<set-?>");
                KProperty property = AppSettings.properties[24];
                AppSettings.putString(AppSettings.ttsLocaleSetting, appSettings, property, locale);
                return true;
            }
        }
    }
}
