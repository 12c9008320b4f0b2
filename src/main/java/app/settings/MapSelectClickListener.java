/*
 * Restores a hidden map source when its row in the add-overlay or add-online-map sheet is tapped,
 * then closes the sheet. The source name is removed from the hidden-sources set and from the saved
 * map sources order, and both results are written back through AppSettings. The two action codes
 * run the same steps.
 */
package app.settings;

import android.app.Dialog;
import android.view.View;

import com.garvobex.galileo.data.MapSource;

import java.util.Collection;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import app.map.AppSettings;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import kotlin.collections.SetsKt;
import kotlin.collections.CollectionsKt;

public final class MapSelectClickListener implements View.OnClickListener {
    public final int action;
    public final MapSource source;
    public final SelectionListFragment owner;

    /**
     * SelectionListFragment passes action 0 for overlay rows and 1 for online map rows.
     */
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
                    Intrinsics.checkNotNullParameter(source, "$source");
                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    AppSettings appSettings = AppSettings.INSTANCE;
                    Set hiddenSources = appSettings.getHiddenSources2();
                    String name = source.name;
                    // SetsKt.minus returns a new set without the name; if the name was not hidden,
                    // the stored set keeps the same contents.
                    appSettings.setHiddenSources(SetsKt.minus(hiddenSources, name));
                    Collection removed = (Collection) kotlin.collections.CollectionsKt.listOf(name);
                    // minus with a collection removes every occurrence of the name, so duplicates
                    // in the order list go too; for example [a, b, a] minus [a] gives [b].
                    appSettings.setMapSourcesOrder(CollectionsKt.minus((Iterable) appSettings.getMapSourcesOrder2(), removed));
                    Dialog dialog = owner.getDialog();
                    if (dialog instanceof BottomSheetDialog) {
                        BottomSheetDialog sheetDialog = (BottomSheetDialog) dialog;
                        if (sheetDialog.getBehavior() == null) {
                            sheetDialog.getBehavior();
                        }
                        boolean hideable = sheetDialog.getBehavior().isHideable();
                    }
                    // The sheet closes only after both settings writes have been made.
                    owner.dismiss();
                    return;
                }
            default:
                {
                    Intrinsics.checkNotNullParameter(source, "$source");
                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    AppSettings appSettings = AppSettings.INSTANCE;
                    Set hiddenSources = appSettings.getHiddenSources2();
                    String name = source.name;
                    appSettings.setHiddenSources(SetsKt.minus(hiddenSources, name));
                    Collection removed = (Collection) kotlin.collections.CollectionsKt.listOf(name);
                    appSettings.setMapSourcesOrder(CollectionsKt.minus((Iterable) appSettings.getMapSourcesOrder2(), removed));
                    Dialog dialog = owner.getDialog();
                    if (dialog instanceof BottomSheetDialog) {
                        BottomSheetDialog sheetDialog = (BottomSheetDialog) dialog;
                        if (sheetDialog.getBehavior() == null) {
                            sheetDialog.getBehavior();
                        }
                        boolean hideable = sheetDialog.getBehavior().isHideable();
                    }
                    owner.dismiss();
                    return;
                }
        }
    }
}
