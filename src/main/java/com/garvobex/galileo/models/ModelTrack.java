/*
 * Realm model of a recorded track, holding its name, description, parent folder, date, visibility,
 * share link and color, plus three byte blobs for data, extra and stats. Each public getter and
 * setter goes through a realmGet$/realmSet$ pair over private fields. Identity is the string
 * primary key _id, which is parsed lazily into a UUID for equals and hashCode.
 * setColorAndUpdateCurrent opens its own transaction, while copyWithTrackData and the plain
 * setters need the caller to hold one when the object is managed.
 */
package com.garvobex.galileo.models;

import android.content.res.Resources;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.utils.Common;
import com.garvobex.galileo.utils.LocationServiceConnection;

import app.account.DatabaseHelper;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.UUID;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.map.ObserverRegistry;

public class ModelTrack extends RealmObject implements RealmItem {

  public static final String FIELD_COLOR = "color";
  public static final String FIELD_DATA = "data";
  public static final String FIELD_EXTRA = "extra";
  public static final String FIELD_STATS = "stats";

  public String realmGet$_id() {
    return _id;
  }

  public void realmSet$_id(String value) {
    _id = value;
  }

  /**
   * Throws NullPointerException instead of returning null when _id is unset.
   */
  @Override
  public String getUuid() {
    String uuid = realmGet$_id();
    Intrinsics.checkNotNull(uuid);
    return uuid;
  }

  @Override
  public String getName() {
    return realmGet$name();
  }

  @Override
  public void setName(String newName) {
    realmSet$name(newName);
  }

  @Override
  public String getDescr() {
    return realmGet$descr();
  }

  @Override
  public void setDescr(String descr) {
    realmSet$descr(descr);
  }

  @Override
  public String getShareURL() {
    return realmGet$shareURL();
  }

  @Override
  public void setShareURL(String shareURL) {
    realmSet$shareURL(shareURL);
  }



  @Override
  public long getDate() {
    return realmGet$date();
  }
  public void setDate(long updatedDate) {
    realmSet$date(updatedDate);
  }



  @Override
  public String getFolderUuid() {
    return realmGet$folderUuid();
  }

  @Override
  public void setFolderUuid(String newFolderUuid) {
    realmSet$folderUuid(newFolderUuid);
  }

  /**
   * A null or empty name falls back to the untitled-track string, and the Resources argument must
   * be non-null.
   */
  @Override
  public String getDisplayName(Resources res) {
    Intrinsics.checkNotNullParameter(res, "resources");
    return (getName() == null || getName().length()  == 0
            ? res.getString(R.string.track_untitled) : getName());
  }

  @Override
  public boolean getVisible() {
    return realmGet$visible();
  }

  @Override
  public void setVisible(boolean v) {
    realmSet$visible(v);
  }

  /**
   * Only flips the flag. The activity is checked for null but not otherwise used, and for a
   * managed object the call must run inside a write transaction.
   */
  @Override
  public void toggleVisibility(MainActivity activity) {
    Intrinsics.checkNotNullParameter(activity, "activity");
    this.setVisible( ! getVisible());
  }



  private byte[] data;

  public final byte[] getData() {
    return realmGet$data();
  }
  public byte[] realmGet$data() {
    return data;
  }

  public final void setData(byte[] data) {
    realmSet$data(data);
  }

  public void realmSet$data(byte[] value) {
    data = value;
  }



  private int color;

  public final int getColor() {
    return realmGet$color();
  }
  public int realmGet$color() {
    return color;
  }

  public final void setColor(int value) {
    realmSet$color(value);
  }

  /**
   * Returns early when the color is unchanged, so no transaction is opened. Because the method
   * begins its own transaction on this object's Realm, calling it while that Realm is already
   * writing makes Realm throw.
   */
  public final void setColorAndUpdateCurrent(int colorInt, LocationServiceConnection gpsTracker) {
    Intrinsics.checkNotNullParameter(gpsTracker, "gpsTracker");
    if (realmGet$color() == colorInt) {
      return;
    }

    getRealm().beginTransaction();
    realmSet$color(colorInt);
    getRealm().commitTransaction();

    // The track currently being recorded also gets the new color on the map
    if (Intrinsics.areEqual(getUuid(), gpsTracker.trackUuid)) {
      // A hidden track keeps the new colorInt in storage but is drawn with getTrackColorDisabled()
      // instead.
      int color = getVisible() ? colorInt : Common.INSTANCE.getTrackColorDisabled();
      long map = gpsTracker.getModificationHandle();
      // With a zero handle, trackData is left as it was and no observers are notified; otherwise
      // the recolored data replaces trackData before observers are told.
      if (map != 0) {
        gpsTracker.trackData = Common.INSTANCE.setTrackColor(map, color);
        ObserverRegistry.notifyObservers(2, gpsTracker.trackData);
      }
    }
  }

  public void realmSet$color(int value) {
    color = value;
  }

  public final int getGlMapColor_9m_vNpg() {
    return this.getColor();
  }



  private byte[] extra;

  public final byte[] getExtra() {
    return realmGet$extra();
  }
  public byte[] realmGet$extra() {
    return extra;
  }

  public final void setExtra(byte[] value) {
    realmSet$extra(value);
  }

  public void realmSet$extra(byte[] value) {
    extra = value;
  }



  private byte[] stats;

  public final byte[] getStats() {
    return realmGet$stats();
  }
  public byte[] realmGet$stats() {
    return stats;
  }

  public final void setStats(byte[] value) {
    realmSet$stats(value);
  }

  public void realmSet$stats(byte[] value) {
    stats = value;
  }



  /**
   * Divides date by 1000 and truncates to int, so 12345 gives 12; any dates within the same
   * thousand share a draw order.
   */
  public final int getDrawOrder() {
    return (int) (getDate() / 1000);
  }



  private UUID id;

  /**
   * Parses _id once and caches the result. A string not in UUID form makes UUID.fromString throw
   * IllegalArgumentException, and the cache is not refreshed if _id later changes.
   */
  public final UUID getId() {
    if (id == null) {
      id = UUID.fromString(realmGet$_id());
    }

    return id;
  }

  @Override
  public int hashCode() {
    UUID id = getId();
    return id != null ? id.hashCode() : 0;
  }

  /**
   * Two tracks are equal when their parsed ids match, whatever their other fields hold.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ModelTrack)) return false;

    ModelTrack track = (ModelTrack) o;
    return Intrinsics.areEqual(getId(), track.getId());
  }



  /**
   * Realm's createObject needs an open write transaction on realm. The copy gets a fresh primary
   * key, keeps folder, name, description, color and extra, takes data and stats from the
   * arguments, is forced visible and carries no shareURL. Its date is one more than the source, so
   * 12000 becomes 12001, which still gives the same getDrawOrder of 12.
   */
  public final ModelTrack copyWithTrackData(Realm realm, byte[] data, byte[] stats) {
    Intrinsics.checkNotNullParameter(realm, "realm");

    DatabaseHelper databaseHelper = DatabaseHelper.INSTANCE;
    ModelTrack item = realm.createObject(ModelTrack.class,
            DatabaseHelper.generateUuid());

    item.setFolderUuid(getFolderUuid());
    item.setName(getName());
    item.setDescr(getDescr());
    item.setDate(getDate() + 1);
    item.setVisible(true);
    item.realmSet$color(realmGet$color());
    item.realmSet$data(data);
    item.realmSet$stats(stats);
    item.realmSet$extra(realmGet$extra());

    return item;
  }



  @PrimaryKey
  private String _id;
  private String name;
  private String descr;
  private String folderUuid;
  private long date;
  private boolean visible;
  private String shareURL;

  public String realmGet$name() {
    return name;
  }

  public void realmSet$name(String value) {
    name = value;
  }

  public String realmGet$descr() {
    return descr;
  }

  public void realmSet$descr(String value) {
    descr = value;
  }

  public String realmGet$folderUuid() {
    return folderUuid;
  }

  public void realmSet$folderUuid(String value) {
    folderUuid = value;
  }

  public long realmGet$date() {
    return date;
  }

  public void realmSet$date(long value) {
    date = value;
  }

  public boolean realmGet$visible() {
    return visible;
  }

  public void realmSet$visible(boolean value) {
    visible = value;
  }

  public String realmGet$shareURL() {
    return shareURL;
  }

  public void realmSet$shareURL(String value) {
    shareURL = value;
  }



  public static final Companion Companion = new Companion(null);

  /**
   * Realm proxy subclasses get their object context injected here, and a plain instance skips this
   * step.
   */
  public ModelTrack() {
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
  }

  public static ModelTrack findByUUID(String uuid, Realm realm) {
    return Companion.findByUUID(uuid, realm);
  }

  public static final class Companion {
    private Companion() {
    }

    /**
     * A null or empty uuid returns null without a query; otherwise the result is the first track
     * whose _id matches, or null.
     */
    public final ModelTrack findByUUID(String uuid, Realm realm) {
      Intrinsics.checkNotNullParameter(realm, "realm");

      if (uuid == null || uuid.length() == 0) {
        return null;
      }

      RealmQuery<ModelTrack> q = realm.where(ModelTrack.class);
      q.equalTo("_id", uuid);
      return q.findFirst();
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
