package com.garvobex.galileo.models

import io.realm.annotations.RealmModule

/**
 * Schema of local_data.realm, which stays on this device and is never synced or backed up: the
 * search history.
 */
@RealmModule(classes = [ModelSearchHistoryItem::class])
class ModuleLocalData
