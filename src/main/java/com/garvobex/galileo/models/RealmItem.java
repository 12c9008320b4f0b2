/*
 * Common contract shared by the stored bookmark, track and folder models, so list entries can read
 * and write name, description, share link, parent folder and visibility without knowing the
 * concrete type.
 */
package com.garvobex.galileo.models;

import android.content.res.Resources;

import com.garvobex.galileo.MainActivity;

import io.realm.Realm;

public interface RealmItem {
  boolean isValid();

  Realm getRealm();

  String getUuid();

  String getName();

  void setName(String newName);

  String getDescr();

  void setDescr(String descr);

  String getShareURL();

  void setShareURL(String shareURL);

  long getDate();

  String getFolderUuid();

  void setFolderUuid(String newFolderUuid);

  String getDisplayName(Resources res);

  boolean getVisible();

  void setVisible(boolean v);
  void toggleVisibility(MainActivity activity);
}
