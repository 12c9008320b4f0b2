package app.ui.details;

import app.map.AppSettings;
import app.ui.CheckableItem;
import com.garvobex.galileo.models.ModelFolder;

/**
 * The "default collection" switch of a folder's sheet: on, new bookmarks and tracks go into this
 * folder; off, they go to the top level.
 */
public final class DefaultFolderAction implements CheckableItem {
    public final FolderInfoPresenter presenter;

    public DefaultFolderAction(FolderInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isChecked() {
        ModelFolder folder = presenter.getItem();
        return folder != null && folder.getUuid().equals(AppSettings.INSTANCE.getDefaultFolderUUID());
    }

    @Override
    public void setChecked(boolean checked) {
        ModelFolder folder = presenter.getItem();
        if (checked) {
            if (folder != null) {
                AppSettings.INSTANCE.setDefaultFolderUUID(folder.getUuid());
            }
        } else if (isChecked()) {
            AppSettings.INSTANCE.setDefaultFolderUUID("");
        }
    }
}
