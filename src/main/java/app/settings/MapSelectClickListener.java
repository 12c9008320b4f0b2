package app.settings;

import android.app.Dialog;
import android.view.View;

import com.garvobex.galileo.data.MapSource;

import java.util.Collection;
import java.util.Set;

import app.kotlin.Intrinsics;
import app.map.AppSettings;
import app.sheet.SheetDialog;
import app.utils.ArrayUtils;
import app.utils.ListUtils2;

/**
 * Unhides a map source picked in SelectionListFragment. Its name leaves the hidden set and the
 * sources order, then the sheet closes. Action 0 comes from the overlay list and 1 from the
 * online-map list, and both run identical steps.
 */
public final class MapSelectClickListener implements View.OnClickListener {
    public final int action;
    public final MapSource source;
    public final SelectionListFragment owner;

    public MapSelectClickListener(MapSource source, SelectionListFragment owner, int action) {
        this.action = action;
        this.source = source;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        SelectionListFragment owner = this.owner;
        MapSource source = this.source;
        switch (action) {
            case 0:
                {
                    Intrinsics.r(source, "$source");
                    Intrinsics.r(owner, "this$0");
                    AppSettings appSettings = AppSettings.INSTANCE;
                    Set hiddenSources = appSettings.getHiddenSources2();
                    String name = source.name;
                    appSettings.setHiddenSources(ArrayUtils.minus(hiddenSources, name));
                    Collection removed = (Collection) io.sentry.util.b_2.m1(name);
                    // The name is also subtracted from the saved order, so the unhidden source has
                    // no leftover entry there.
                    appSettings.setMapSourcesOrder(ListUtils2.minus((Iterable) appSettings.getMapSourcesOrder2(), removed));
                    Dialog dialog = owner.j0;
                    if (dialog instanceof SheetDialog) {
                        SheetDialog sheetDialog = (SheetDialog) dialog;
                        // The behavior is created on demand. Reading hideable before it exists
                        // would throw a NullPointerException.
                        if (sheetDialog.behavior == null) {
                            sheetDialog.ensureBehavior();
                        }
                        boolean hideable = sheetDialog.behavior.hideable;
                    }
                    owner.i0(false, false);
                    return;
                }
            default:
                {
                    Intrinsics.r(source, "$source");
                    Intrinsics.r(owner, "this$0");
                    AppSettings appSettings = AppSettings.INSTANCE;
                    Set hiddenSources = appSettings.getHiddenSources2();
                    String name = source.name;
                    appSettings.setHiddenSources(ArrayUtils.minus(hiddenSources, name));
                    Collection removed = (Collection) io.sentry.util.b_2.m1(name);
                    appSettings.setMapSourcesOrder(ListUtils2.minus((Iterable) appSettings.getMapSourcesOrder2(), removed));
                    Dialog dialog = owner.j0;
                    if (dialog instanceof SheetDialog) {
                        SheetDialog sheetDialog = (SheetDialog) dialog;
                        if (sheetDialog.behavior == null) {
                            sheetDialog.ensureBehavior();
                        }
                        boolean hideable = sheetDialog.behavior.hideable;
                    }
                    owner.i0(false, false);
                    return;
                }
        }
    }
}
