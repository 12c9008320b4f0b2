/*
 * Keeps search history in Realm; each entry holds the query's display text, its JSON form and the
 * time it was last used. Companion.saveToHistory turns a map object into a SearchQuery through
 * DialogUtils. It then inserts a new entry, or only updates the date of the entry whose text and
 * JSON both match. deleteFromHistory removes the first such match. Both read the default Realm
 * from DatabaseHelper and wrap their write in a transaction of its own.
 */
package com.garvobex.galileo.models;

import android.util.SparseArray;

import com.garvobex.galileo.MainActivity;

import globus.glmap.GLMapVectorObject;

import app.utils.DialogUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.internal.RealmObjectProxy;

import java.util.HashMap;
import java.util.LinkedHashSet;

import app.map.SearchQuery;

import app.account.DatabaseHelper;

import app.ui.CloneableStyleSpan;
import app.ui.ListItem;

public class ModelSearchHistoryItem extends RealmObject {
   public static final ModelSearchHistoryItem.Companion Companion = new ModelSearchHistoryItem.Companion();
   private long date;
   private String displayText;
   private String jsonData;

   public ModelSearchHistoryItem() {
      if (this instanceof RealmObjectProxy) {
         ((RealmObjectProxy)this).realm$injectObjectContext();
      }

   }

   public final long getDate() {
      return this.realmGet$date();
   }

   public final String getDisplayText() {
      return this.realmGet$displayText();
   }

   public final String getJsonData() {
      return this.realmGet$jsonData();
   }

   public final void setDate(long date) {
      this.realmSet$date(date);
   }

   public final void setDisplayText(String displayText) {
      this.realmSet$displayText(displayText);
   }

   public final void setJsonData(String jsonData) {
      this.realmSet$jsonData(jsonData);
   }

   public long realmGet$date() {
      return this.date;
   }

   public String realmGet$displayText() {
      return this.displayText;
   }

   public String realmGet$jsonData() {
      return this.jsonData;
   }

   public void realmSet$date(long date) {
      this.date = date;
   }

   public void realmSet$displayText(String displayText) {
      this.displayText = displayText;
   }

   public void realmSet$jsonData(String jsonData) {
      this.jsonData = jsonData;
   }

   public static void saveToHistory(GLMapVectorObject obj, MainActivity activity) {
      Companion.saveToHistory(obj, activity);
   }

   public static final class Companion {
      private Companion() {
      }

      public final void deleteFromHistory(SearchQuery settings) {
         DatabaseHelper helper = DatabaseHelper.INSTANCE;
         Object value = DatabaseHelper.defaultConfig.getValue();
         Realm realm = (Realm)value;
         RealmQuery<ModelSearchHistoryItem> query = realm.where(ModelSearchHistoryItem.class);
         // An entry matches only when both text and JSON are equal, so two queries with the same
         // label but different data are kept apart.
         query.equalTo("displayText", settings.toText());
         query.equalTo("jsonData", settings.toJson());
         ModelSearchHistoryItem item = query.findFirst();
         // When nothing matches, no transaction is opened.
         if (item != null) {
            realm.beginTransaction();
            item.deleteFromRealm();
            realm.commitTransaction();
         }

      }

      public final void saveToHistory(GLMapVectorObject obj, MainActivity activity) {
         CloneableStyleSpan style = ListItem.STYLE_NORMAL;
         // Index 0 of the property array gives the primary text and index 4 the secondary text; a
         // non-text value at either index becomes null.
         SparseArray properties = DialogUtils.getVectorProperties(obj, activity.getMainController().trackListener).getProperties();
         Object primary = properties.get(0);
         CharSequence primaryText = primary instanceof CharSequence ? (CharSequence)primary : null;
         Object secondary = properties.get(4);
         this.saveToHistory(DialogUtils.buildSearchSettings(obj, primaryText, secondary instanceof CharSequence ? (CharSequence)secondary : null));
      }

      // Adds a new history entry or refreshes the date of an existing identical one.
      private final void saveToHistory(SearchQuery query) {
         DatabaseHelper helper = DatabaseHelper.INSTANCE;
         Object value = DatabaseHelper.defaultConfig.getValue();
         Realm realm = (Realm)value;
         RealmQuery<ModelSearchHistoryItem> realmQuery = realm.where(ModelSearchHistoryItem.class);
         realmQuery.equalTo("displayText", query.toText());
         realmQuery.equalTo("jsonData", query.toJson());
         ModelSearchHistoryItem existing = realmQuery.findFirst();
         // Example: saving the same place twice leaves one entry, dated at the second save.
         realm.beginTransaction();
         if (existing == null) {
            ModelSearchHistoryItem item = new ModelSearchHistoryItem();
            item.setDisplayText(query.toText());
            item.setJsonData(query.toJson());
            item.setDate(System.currentTimeMillis());
            // copyToRealm stores a managed copy; the unmanaged item built above is not itself
            // tracked.
            realm.copyToRealm(item);
         } else {
            existing.setDate(System.currentTimeMillis());
         }

         realm.commitTransaction();
      }
   }
}
