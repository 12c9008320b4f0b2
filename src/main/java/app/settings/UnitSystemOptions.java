/*
 * Supplies the labels for a tab row and stores the chosen tab index. Mode 1, from the no-argument
 * constructor, shows km, mi and NM as string resource ids and stores the index as the map unit
 * system, keeping the language order. Mode 0 shows four "Aa" samples and stores the index as the
 * font scale setting. getSelectedIndex reads back from the same place selectTab writes, so the
 * array order fixes what each tab means.
 */
package app.settings;

import android.graphics.drawable.Drawable;

import com.garvobex.galileo.R;

import globus.glmap.GLMapLocaleSettings;

import app.actions.BaseActivity;
import app.map.AppSettings;
import app.ui.TabsSource;
import kotlin.reflect.KProperty;

public final class UnitSystemOptions implements TabsSource {
    public final int mode;
    public final Object[] items;

    public UnitSystemOptions() {
        this.mode = 1;
        this.items = new Integer[] {R.string.km, R.string.mi, R.string.NM};
    }

    public UnitSystemOptions(FontsAndLanguageFragment fontsandlanguagefragment, BaseActivity baseactivity, float scale) {
        this.mode = 0;
        // Sample sizes are 12, 15, 18 and 21 times the screen scale. At scale 2 they are 24, 30,
        // 36 and 42 pixels, so tab 2 writes font scale 2.
        this.items = new Drawable[] {FontsAndLanguageFragment.createSampleDrawable(fontsandlanguagefragment, baseactivity, 12.0f * scale), FontsAndLanguageFragment.createSampleDrawable(fontsandlanguagefragment, baseactivity, 15.0f * scale), FontsAndLanguageFragment.createSampleDrawable(fontsandlanguagefragment, baseactivity, 18.0f * scale), FontsAndLanguageFragment.createSampleDrawable(fontsandlanguagefragment, baseactivity, scale * 21.0f)};
    }

    @Override
    public final Object[] getTabs() {
        Object[] arr = null;
        switch (this.mode) {
            case 0:
            default:
                // Each cast matches the array type created by the constructor for that mode.
                arr = (Drawable[])this.items;
                break;
            case 1:
                arr = (Integer[])this.items;
                break;
        }
        return arr;
    }

    @Override
    public final void selectTab(int index) {
        switch (this.mode) {
            case 0:
            default:
                AppSettings.INSTANCE.getClass();
                final KProperty[] properties = AppSettings.properties;
                AppSettings.writeInt(AppSettings.fontScaleSetting, AppSettings.INSTANCE, properties[68], index);
                break;
            case 1:
                final AppSettings INSTANCE = AppSettings.INSTANCE;
                INSTANCE.getClass();
                final String[] order = AppSettings.getLocaleSettings2().order;
                // The tab index is stored unchanged as the unit system, so km, mi and NM map to 0,
                // 1 and 2. The language order is copied from the current settings.
                AppSettings.setLocaleSettings(new GLMapLocaleSettings(order, index));
                break;
        }
    }

    @Override
    public final int getSelectedIndex() {
        switch (this.mode) {
            case 0:
            default:
                AppSettings.INSTANCE.getClass();
                final KProperty[] properties = AppSettings.properties;
                return AppSettings.readInt(AppSettings.fontScaleSetting, AppSettings.INSTANCE, properties[68]);
            case 1:
                AppSettings.INSTANCE.getClass();
                return AppSettings.getLocaleSettings2().unitSystem;
        }
    }
}
