/*
 * Wraps a stored ModelBookmark as a sortable list entry, copying its category and coordinates and,
 * when a reference point is given, scoring it by distance from that point. The delete, move and
 * lookup methods find the stored record again by uuid in the given Realm and do nothing when it is
 * gone.
 */
package com.garvobex.galileo.models;

import com.garvobex.galileo.R;

import globus.glmap.MapGeoPoint;

import io.realm.Realm;
import io.realm.RealmObject;

import app.sort.SortableItem;

public final class BookmarkItem extends SortableItem {
  public final int type;

  public BookmarkItem(ModelBookmark item, MapGeoPoint geoPoint) {
    super(item.getUuid());

    type = 1;
    // Coordinates must be copied before the score line, because that line reads latitude and
    // longitude.
    copyFrom(item);

    // With a null point the score keeps whatever value SortableItem gives it.
    if (geoPoint != null) {
      this.score = geoPoint.distance(this.latitude, this.longitude);
    }
  }

  public int category;
  public double latitude;
  public double longitude;

  @Override
  public final void deleteFromRealm(Realm realm) {
    RealmObject item = ModelBookmark.Companion.findByUUID(this.uuid, realm);
    if (item != null) {
      item.deleteFromRealm();
    }
  }

  @Override
  public final int getIconResId() {
    return R.string.warning_bookmark_delete;
  }

  @Override
  public final int getNameResId() {
    return R.string.bookmark_untitled;
  }

  /**
   * Sort priority is the fixed type 1, against 2 for tracks and 4 for folders, while getTypeId
   * reports 0.
   */
  @Override
  public final int getSortPriority() {
    return this.type;
  }

  @Override
  public final void updateUuid(Realm realm, String newParentUuid) {
    ModelBookmark item = ModelBookmark.Companion.findByUUID(this.uuid, realm);
    if (item != null) {
      item.setFolderUuid(newParentUuid);
    }
  }

  @Override
  public final int getTypeId() {
    return 0;
  }

  @Override
  public final RealmItem toRealmItem(Realm realm) {
    return ModelBookmark.Companion.findByUUID(this.uuid, realm);
  }

  @Override
  public final void copyFrom(RealmItem item) {
    super.copyFrom(item);

    if (item instanceof ModelBookmark) {
      this.category = ((ModelBookmark) item).getCategory();
      this.latitude = ((ModelBookmark) item).getLatitude();
      this.longitude = ((ModelBookmark) item).getLongitude();
    }
  }
}
