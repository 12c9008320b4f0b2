package app.ui.details;

import app.map.AppSettings;
import app.map2.BookmarkSelection;
import app.ui.CheckableItem;
import com.garvobex.galileo.models.ModelBookmark;

/**
 * The bearing-line switch of a bookmark's sheet: on, the map draws a line from the location to this
 * bookmark (the map follows the bearingLineBookmarkUuid setting); off, it removes the line.
 */
public final class DataBackupFragment implements CheckableItem {
    public final BookmarkSelection selection;

    public DataBackupFragment(BookmarkSelection selection) {
        this.selection = selection;
    }

    @Override
    public boolean isChecked() {
        ModelBookmark bookmark = selection.bookmark;
        return bookmark.isValid() && bookmark.getUuid().equals(AppSettings.INSTANCE.getBearingLineBookmarkUuid());
    }

    @Override
    public void setChecked(boolean checked) {
        ModelBookmark bookmark = selection.bookmark;
        // A deleted bookmark can only be switched off.
        AppSettings.INSTANCE.setBearingLineBookmarkUuid(checked && bookmark.isValid() ? bookmark.getUuid() : "");
    }
}
