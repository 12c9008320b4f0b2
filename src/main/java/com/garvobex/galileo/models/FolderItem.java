/*
 * Wraps a stored ModelFolder as a sortable list entry, or builds one from a bare uuid and name.
 * The delete, move and lookup methods find the folder by uuid in the Realm passed in.
 * isPlaceholder instead opens its own Realm from DatabaseHelper and checks whether any record
 * points at this folder through folderUuid.
 */
package com.garvobex.galileo.models;

import com.garvobex.galileo.R;

import app.account.DatabaseHelper;

import app.utils.DialogUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;

import app.sort.SortableItem;

public final class FolderItem extends SortableItem {
  public final int type;

  public FolderItem(ModelFolder folder) {
    super(folder.getUuid());

    type = 4;
    copyFrom(folder);
  }

  /**
   * Builds an entry with no stored record behind it; only name and visible are set, so itemCount
   * and both dates stay 0.
   */
  public FolderItem(String uuid, String name) {
    super(uuid);

    type = 4;

    this.name = name;
    this.visible = true;
  }

  public int itemCount;
  public long createdDate;
  public long modifiedDate;


  @Override
  public final int getIconResId() {
    return R.string.warning_collection_delete;
  }

  @Override
  public final int getNameResId() {
    return R.string.collection_untitled;
  }

  @Override
  public final int getSortPriority() {
    return this.type;
  }

  @Override
  public final int getTypeId() {
    return 2;
  }

  @Override
  public final RealmItem toRealmItem(Realm realm) {
    return ModelFolder.Companion.findByUUID(this.uuid, realm);
  }

  @Override
  public final void deleteFromRealm(Realm realm) {
    // The contents are removed first, while this folder's uuid still identifies them; the folder
    // record is deleted afterwards, and that step is skipped if the record is already gone.
    DialogUtils.deleteFolderContents(realm, this.uuid);

    RealmObject item = ModelFolder.Companion.findByUUID(this.uuid, realm);
    if (item != null) {
      item.deleteFromRealm();
    }
  }

  @Override
  public final void updateUuid(Realm realm, String newParentUuid) {
    ModelFolder item = ModelFolder.Companion.findByUUID(this.uuid, realm);
    if (item != null) {
      item.setFolderUuid(newParentUuid);
    }
  }

  // True when the folder holds at least one bookmark, track or subfolder
  @Override
  public final boolean isPlaceholder() {
    DatabaseHelper databaseHelper = DatabaseHelper.INSTANCE;
    Realm r = DatabaseHelper.getRealm();

    // The queries run in the order bookmarks, tracks, subfolders and stop at the first match, so
    // an empty folder costs three queries.
    RealmQuery<ModelBookmark> bookmarks = r.where(ModelBookmark.class);
    bookmarks.equalTo("folderUuid", this.uuid);
    ModelBookmark b = bookmarks.findFirst();

    if (b == null) {
      RealmQuery<ModelTrack> tracks = r.where(ModelTrack.class);
      tracks.equalTo("folderUuid", this.uuid);
      ModelTrack t = tracks.findFirst();

      if (t == null) {
        RealmQuery<ModelFolder> folders = r.where(ModelFolder.class);
        folders.equalTo("folderUuid", this.uuid);
        ModelFolder f = folders.findFirst();

        return f != null;
      }
      return true;
    }
    return true;
  }
}
