package com.garvobex.galileo.models

import io.realm.annotations.RealmModule

/**
 * Schema of the user's own data: default.realm, its backups and the synced realm hold folders,
 * tracks and bookmarks.
 */
@RealmModule(classes = [ModelFolder::class, ModelTrack::class, ModelBookmark::class])
class ModuleUserData
