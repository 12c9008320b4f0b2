/*
 * Handles a bookmark in one of two modes, chosen by the order of the constructor arguments:
 * (activity, bookmark) gives mode 0 and (bookmark, activity) gives mode 1. Mode 0 is invoked with
 * a MapControlsController and opens the bookmark's details on the map fragment. Mode 1 is invoked
 * with a category id as a Number. It either opens a category chooser or stores the category on the
 * bookmark and records it as recently used.
 */
package app.actions;

import android.os.Bundle;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.models.ModelBookmark;

import java.util.ArrayList;

import app.charts.CategoryChooserFragment;
import app.map.AppSettings;
import app.map2.BookmarkSelection;
import app.map3.MapControlsController;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KProperty;

public final class BookmarkCategoryAction extends Lambda implements Function1 {
    public final MainActivity $activity;
    public final ModelBookmark $bookmark;
    /**
     * Either 0 or 1, fixed by whichever constructor ran; invoke treats any value other than 0 as
     * mode 1.
     */
    public final int mode;

    public BookmarkCategoryAction(MainActivity activity, ModelBookmark bookmark) {
        super(1);
        this.mode = 0;
        this.$activity = activity;
        this.$bookmark = bookmark;
    }

    public BookmarkCategoryAction(ModelBookmark bookmark, MainActivity activity) {
        super(1);
        this.mode = 1;
        this.$bookmark = bookmark;
        this.$activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        Unit result = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter((MapControlsController) value, "it");
                this.$activity.getMapFragment().showObjectDetails(new BookmarkSelection(this.$bookmark), 2, true);
                return result;
            default:
                // In mode 1 the argument must be a Number; anything else fails this cast.
                int categoryId = ((Number) value).intValue();
                ModelBookmark bookmark = this.$bookmark;
                // When isValid() is false, nothing is written and no chooser opens.
                if (bookmark.isValid()) {
                    MainActivity activity = this.$activity;
                    // Integer.MAX_VALUE opens the category chooser instead of assigning a category
                    if (categoryId == Integer.MAX_VALUE) {
                        // The chooser receives the bookmark's uuid under the key "_id" and is
                        // added on top through the activity.
                        androidx.fragment.app.Fragment fragment = new CategoryChooserFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("_id", bookmark.getUuid());
                        fragment.setArguments(bundle);
                        activity.addFragment(fragment);
                    } else {
                        io.realm.Realm realm = bookmark.getRealm();
                        // The change sits between beginTransaction and commitTransaction because a
                        // Realm-managed object can only be modified inside a write transaction.
                        realm.beginTransaction();
                        bookmark.setCategory(categoryId);
                        realm.commitTransaction();
                        AppSettings settings = AppSettings.INSTANCE;
                        // The recent-category list is updated only after the commit.
                        // withRecentCategory builds the new list, and writeIntList stores it under
                        // recentCategoriesSetting.
                        ArrayList list = settings.withRecentCategory(categoryId);
                        KProperty property = AppSettings.properties[81];
                        AppSettings.writeIntList(AppSettings.recentCategoriesSetting, settings, property, list);
                    }
                }
                return result;
        }
    }
}
