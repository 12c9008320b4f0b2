/*
 * Realm change listener that refreshes a folder presenter on every notification: it flags the
 * folder-stats cell layout as changed in the adapter, refreshes the presenter with false and
 * rebuilds its bottom bar.
 */
package app.ui.details;

import com.garvobex.galileo.R;

import io.realm.Realm;

public final class FolderStatsTransaction implements io.realm.RealmChangeListener {
    public final FolderInfoPresenter fragment;

    public FolderStatsTransaction(FolderInfoPresenter folderInfoPresenter) {
        this.fragment = folderInfoPresenter;
    }

    @Override
    public final void onChange(Object o) {
        Realm realm = (Realm) o;
        FolderInfoPresenter presenter = this.fragment;
        presenter.adapter.notifyLayoutChanged(R.layout.cell_folder_stats);
        presenter.refresh(false);
        presenter.removeBottomBar();
    }
}
