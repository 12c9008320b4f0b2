/*
 * Wraps a stored ModelTrack as a sortable list entry, copying its color and the route mode decoded
 * from the track's extra bytes. Delete, move and lookup find the track again by uuid in the given
 * Realm and do nothing when it is gone.
 */
package com.garvobex.galileo.models;

import com.garvobex.galileo.R;
import com.garvobex.galileo.utils.Common;

import io.realm.Realm;
import io.realm.RealmObject;

import app.sort.SortableItem;

public final class TrackItem extends SortableItem {
  public final int type;

  public TrackItem(ModelTrack item) {
    super(item.getUuid());

    type = 2;
    copyFrom(item);
  }

  public int color;
  /**
   * Stays 255 when copyFrom receives anything other than a ModelTrack.
   */
  public int routeMode = 255;

  @Override
  public final void deleteFromRealm(Realm realm) {
    RealmObject item = ModelTrack.Companion.findByUUID(this.uuid, realm);
    if (item != null) {
      item.deleteFromRealm();
    }
  }

  @Override
  public final int getIconResId() {
    return R.string.warning_track_delete;
  }

  @Override
  public final int getNameResId() {
    return R.string.track_untitled;
  }

  /**
   * Sort priority is the fixed type 2, while getTypeId reports 1.
   */
  @Override
  public final int getSortPriority() {
    return this.type;
  }

  @Override
  public final int getTypeId() {
    return 1;
  }

  @Override
  public final void updateUuid(Realm realm, String newParentUuid) {
    ModelTrack item = ModelTrack.Companion.findByUUID(this.uuid, realm);
    if (item != null) {
      item.setFolderUuid(newParentUuid);
    }
  }

  @Override
  public final RealmItem toRealmItem(Realm realm) {
    return ModelTrack.Companion.findByUUID(this.uuid, realm);
  }

  @Override
  public final void copyFrom(RealmItem item) {
    super.copyFrom(item);

    if (item instanceof ModelTrack) {
      this.color = ((ModelTrack) item).getColor();
      this.routeMode = Common.INSTANCE.routeModeFromExtra(((ModelTrack) item).getExtra());
    }
  }
}
