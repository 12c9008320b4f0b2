/*
 * Stores one map bookmark as a Realm object keyed by a UUID string, with position, zoom, name,
 * description, folder, category, share link, date and visibility. The public getters and setters
 * all go through the realmGet$/realmSet$ accessors, which Realm's generated proxy subclass
 * overrides to read and write the database instead of the plain fields. Equality and hashing use
 * the parsed UUID. Companion.findByUUID looks a bookmark up by that string in a given Realm.
 */
package com.garvobex.galileo.models;

import android.content.res.Resources;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;

import globus.glmap.MapGeoPoint;
import globus.glmap.MapPoint;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.Objects;
import java.util.UUID;

public class ModelBookmark extends RealmObject implements RealmItem {
   public static final String FIELD_CATEGORY = "category";
   public static final String FIELD_LATITUDE = "latitude";
   public static final String FIELD_LONGITUDE = "longitude";
   public static final ModelBookmark.Companion Companion = new ModelBookmark.Companion();
   @PrimaryKey
   private String _id;
   private int category;
   private long date;
   private String descr;
   private String folderUuid;
   /**
    * Holds _id parsed as a UUID; it is filled on the first getId and not refreshed if _id changes
    * later.
    */
   private UUID id;
   private double latitude;
   private double longitude;
   private double mapZoom;
   private String name;
   private String shareURL;
   private boolean visible;

   public ModelBookmark() {
      // Managed proxy instances get their Realm context injected here; for a plain new instance
      // the check fails and nothing happens.
      if (this instanceof RealmObjectProxy) {
         ((RealmObjectProxy)this).realm$injectObjectContext();
      }
   }

   @Override
   public boolean equals(Object other) {
      // Two bookmarks are equal when their parsed ids match, whatever their other fields. getId
      // throws when _id is null or not in UUID form.
      return this == other || other instanceof ModelBookmark && Objects.equals(this.getId(), ((ModelBookmark)other).getId());
   }

   public final int getCategory() {
      return this.realmGet$category();
   }

   @Override
   public long getDate() {
      return this.realmGet$date();
   }

   @Override
   public String getDescr() {
      return this.realmGet$descr();
   }

   @Override
   public String getDisplayName(Resources resources) {
      String name = this.getName();
      // A null or empty name falls back to the localized untitled string.
      return name == null || name.length() == 0 ? resources.getString(R.string.bookmark_untitled) : name;
   }

   @Override
   public String getFolderUuid() {
      return this.realmGet$folderUuid();
   }

   public final MapGeoPoint getGeoLocation() {
      return new MapGeoPoint(this.realmGet$latitude(), this.realmGet$longitude());
   }

   public final UUID getId() {
      // The string is parsed once per instance, and later calls return the cached UUID.
      if (this.id == null) {
         this.id = UUID.fromString(this.realmGet$_id());
      }

      return this.id;
   }

   public final MapPoint getInternalLocation() {
      return MapPoint.CreateFromGeoCoordinates(this.realmGet$latitude(), this.realmGet$longitude());
   }

   public final double getLatitude() {
      return this.realmGet$latitude();
   }

   public final double getLongitude() {
      return this.realmGet$longitude();
   }

   public final double getMapZoom() {
      return this.realmGet$mapZoom();
   }

   @Override
   public String getName() {
      return this.realmGet$name();
   }

   @Override
   public String getShareURL() {
      return this.realmGet$shareURL();
   }

   @Override
   public String getUuid() {
      // Unlike getId, this returns the raw string and throws NullPointerException at once when _id
      // is unset.
      String uuid = this.realmGet$_id();
      Objects.requireNonNull(uuid);
      return uuid;
   }

   @Override
   public boolean getVisible() {
      return this.realmGet$visible();
   }

   @Override
   public int hashCode() {
      // The hash comes from the UUID alone, so bookmarks equal under equals hash alike.
      int hash = 0;
      UUID id = this.getId();
      if (id != null) {
         hash = id.hashCode();
      }

      return hash;
   }

   public final void setCategory(int category) {
      this.realmSet$category(category);
   }

   public void setDate(long date) {
      this.realmSet$date(date);
   }

   @Override
   public void setDescr(String descr) {
      this.realmSet$descr(descr);
   }

   @Override
   public void setFolderUuid(String folderUuid) {
      this.realmSet$folderUuid(folderUuid);
   }

   public final void setLatitude(double latitude) {
      this.realmSet$latitude(latitude);
   }

   public final void setLongitude(double longitude) {
      this.realmSet$longitude(longitude);
   }

   public final void setMapZoom(double mapZoom) {
      this.realmSet$mapZoom(mapZoom);
   }

   @Override
   public void setName(String name) {
      this.realmSet$name(name);
   }

   @Override
   public void setShareURL(String shareURL) {
      this.realmSet$shareURL(shareURL);
   }

   @Override
   public void setVisible(boolean visible) {
      this.realmSet$visible(visible);
   }

   @Override
   public void toggleVisibility(MainActivity activity) {
      // activity is not used; only the stored flag flips. On a managed object this must run inside
      // a Realm write transaction.
      this.setVisible(!this.getVisible());
   }

   public String realmGet$_id() {
      return this._id;
   }

   public int realmGet$category() {
      return this.category;
   }

   public long realmGet$date() {
      return this.date;
   }

   public String realmGet$descr() {
      return this.descr;
   }

   public String realmGet$folderUuid() {
      return this.folderUuid;
   }

   public double realmGet$latitude() {
      return this.latitude;
   }

   public double realmGet$longitude() {
      return this.longitude;
   }

   public double realmGet$mapZoom() {
      return this.mapZoom;
   }

   public String realmGet$name() {
      return this.name;
   }

   public String realmGet$shareURL() {
      return this.shareURL;
   }

   public boolean realmGet$visible() {
      return this.visible;
   }

   public void realmSet$_id(String id) {
      this._id = id;
   }

   public void realmSet$category(int category) {
      this.category = category;
   }

   public void realmSet$date(long date) {
      this.date = date;
   }

   public void realmSet$descr(String descr) {
      this.descr = descr;
   }

   public void realmSet$folderUuid(String folderUuid) {
      this.folderUuid = folderUuid;
   }

   public void realmSet$latitude(double latitude) {
      this.latitude = latitude;
   }

   public void realmSet$longitude(double longitude) {
      this.longitude = longitude;
   }

   public void realmSet$mapZoom(double mapZoom) {
      this.mapZoom = mapZoom;
   }

   public void realmSet$name(String name) {
      this.name = name;
   }

   public void realmSet$shareURL(String shareURL) {
      this.shareURL = shareURL;
   }

   public void realmSet$visible(boolean visible) {
      this.visible = visible;
   }

   public static ModelBookmark findByUUID(String uuid, Realm realm) {
      return Companion.findByUUID(uuid, realm);
   }

   public static final class Companion {
      private Companion() {
      }

      public final ModelBookmark findByUUID(String uuid, Realm realm) {
         // A null or empty uuid returns null without querying; otherwise the result is the first
         // match on _id, or null when none exists.
         return uuid != null && uuid.length() != 0 ? realm.where(ModelBookmark.class).equalTo("_id", uuid).findFirst() : null;
      }
   }
}
