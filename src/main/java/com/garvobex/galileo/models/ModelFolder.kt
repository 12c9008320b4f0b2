/*
 * Realm-persisted folder that groups bookmarks and tracks through their folderUuid field and can
 * itself sit inside a parent folder the same way. Companion functions create folders inside the
 * caller's Realm and look them up by primary key. One folder's uuid is kept in app settings as the
 * default. InnerItemsInfo runs live queries for the bookmarks and tracks in the folder set that
 * DatabaseHelper collects for this folder, and the visibility checks, the bounding box and
 * toggleVisibility all read those results.
 */
package com.garvobex.galileo.models

import android.content.res.Resources
import app.account.DatabaseHelper
import app.map.Settings as AppSettings
import app.map.TrackStatsCache
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.R
import globus.glmap.GLMapBBox
import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import java.util.Date
import java.util.UUID

open class ModelFolder : RealmObject(), RealmItem {

    companion object {
        const val rootFolderUUID = "root"
        const val defaultFolderUUID = "default"

        /**
         * Generates a fresh uuid as the primary key, and Realm's createObject needs an open write
         * transaction on realm. With defaultFolder true, the new uuid replaces the stored default
         * folder uuid. A null parentFolder leaves folderUuid null.
         */
        @JvmStatic
        fun create(realm: Realm, parentFolder: ModelFolder?, defaultFolder: Boolean): ModelFolder {
            val uuid = DatabaseHelper.generateUuid()
            val folder = realm.createObject(ModelFolder::class.java, uuid)
            if (defaultFolder) {
                AppSettings.defaultFolderUuid = uuid
            }
            if (parentFolder != null) {
                folder.folderUuid = parentFolder.uuid
            }
            folder.date = Date().time
            return folder
        }

        /**
         * Returns null when the stored default uuid is null or empty, or when no folder has it.
         */
        fun defaultFolder(realm: Realm): ModelFolder? {
            return findByUUID(AppSettings.defaultFolderUuid, realm)
        }

        /**
         * A null or empty uuid returns null without querying. Otherwise it matches the _id primary
         * key, so at most one folder comes back.
         */
        @JvmStatic
        fun findByUUID(uuid: String?, realm: Realm): ModelFolder? {
            return if (uuid.isNullOrEmpty()) {
                null
            } else {
                realm.where(ModelFolder::class.java).equalTo("_id", uuid).findFirst()
            }
        }

        /**
         * Uses the caller's uuid as is and sets only the creation date, with no parent and no
         * change to the default-folder setting.
         */
        fun create(realm: Realm, uuid: String): ModelFolder {
            val folder = realm.createObject(ModelFolder::class.java, uuid)
            folder.date = Date().time
            return folder
        }
    }

    @PrimaryKey
    private var _id: String? = null
    private var date: Long = 0
    override fun getDate() = date
    private var descr: String? = null
    override fun getDescr() = descr
    override fun setDescr(descr: String?) { this.descr = descr }
    private var folderUuid: String? = null
    override fun getFolderUuid() = folderUuid
    override fun setFolderUuid(newFolderUuid: String?) { folderUuid = newFolderUuid }
    /**
     * Throws if _id was never set.
     */
    override fun getUuid(): String {
            return _id!!
        }
    private var name: String? = null
    override fun getName() = name
    override fun setName(newName: String?) { name = newName }
    var opened: Boolean = false
    private var shareURL: String? = null
    override fun getShareURL() = shareURL
    override fun setShareURL(shareURL: String?) { this.shareURL = shareURL }

    // Display state only, not stored in the database
    @Ignore
    private var visible: Boolean = true
    override fun getVisible() = visible
    override fun setVisible(v: Boolean) { visible = v }

    /**
     * Parsed once from _id and then cached, so _id must be in UUID string form or UUID.fromString
     * throws.
     */
    @Ignore
    var id: UUID? = null
        get() {
            if (field == null)
                field = UUID.fromString(_id)

            return field
        }
        private set

    /**
     * Each read builds a new InnerItemsInfo, which runs both queries again.
     */
    val innerItemsInfo: InnerItemsInfo
        get() = InnerItemsInfo(this)

    class InnerItemsInfo(folder: ModelFolder) {
        val bookmarks: RealmResults<ModelBookmark>
        val tracks: RealmResults<ModelTrack>

        // folder must be managed, because folder.realm supplies the instance the queries run on.
        init {
            val realm = folder.realm

            val collectedFolders = DatabaseHelper.collectFolderUuids(realm, folder.uuid)

            val bookmarksQuery = realm.where(ModelBookmark::class.java)
            bookmarksQuery.`in`("folderUuid", collectedFolders)
            bookmarks = bookmarksQuery.findAll()

            val tracksQuery = realm.where(ModelTrack::class.java)
            tracksQuery.`in`("folderUuid", collectedFolders)
            tracks = tracksQuery.findAll()
        }

        // Walks every result on each read, so with 5 bookmarks of which 2 are visible it returns
        // 2.
        val visibleBookmarks: Int
            get() {
                var res = 0
                val bookmarksIt = bookmarks.iterator()
                while (bookmarksIt.hasNext()) {
                    val obj = bookmarksIt.next()
                    if (obj.visible) res++
                }

                return res
            }

        val visibleTracks: Int
            get() {
                var res = 0
                val tracksIt = tracks.iterator()
                while (tracksIt.hasNext()) {
                    val obj = tracksIt.next()
                    if (obj.visible) res++
                }

                return res
            }

        fun haveVisibleBookmarks(): Boolean {
            val bookmarksIt = bookmarks.iterator()
            while (bookmarksIt.hasNext()) {
                val obj = bookmarksIt.next()
                if (obj.visible) return true
            }

            return false
        }

        fun haveVisibleTracks(): Boolean {
            val tracksIt = tracks.iterator()
            while (tracksIt.hasNext()) {
                val obj = tracksIt.next()
                if (obj.visible) return true
            }

            return false
        }

        // Bookmarks are checked before tracks, and the walk stops at the first visible item.
        fun isSomethingVisible(): Boolean {
            val bookmarksIt = bookmarks.iterator()
            while (bookmarksIt.hasNext()) {
                val obj = bookmarksIt.next()
                if (obj.visible) return true
            }

            val tracksIt = tracks.iterator()
            while (tracksIt.hasNext()) {
                val obj = tracksIt.next()
                if (obj.visible) return true
            }

            return false
        }

        // Starts from an empty box and adds each bookmark location as a point and each track's
        // stats box, so hidden items widen the box too.
        fun getBBox(activity: MainActivity): GLMapBBox {
            val box = GLMapBBox()

            val bookmarksIt = bookmarks.iterator()
            while (bookmarksIt.hasNext()) {
                val obj = bookmarksIt.next()
                val loc = obj.internalLocation
                box.addPoint(loc)
            }

            val app = (activity.application as GalileoApp).trackStatsCache()
            val tracksIt = tracks.iterator()
            while (tracksIt.hasNext()) {
                val obj = tracksIt.next()
                val st = TrackStatsCache.loadTrackStats(activity, obj)
                box.addBBox(st.bBox)
            }

            return box
        }
    }

    /**
     * Hash and equality both use id, so two instances of the same stored folder compare equal.
     */
    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    override fun equals(other: Any?): Boolean {
        return this === other || other is ModelFolder && id == other.id
    }

    override fun getDisplayName(resources: Resources): String {
        // The local copy lets the null check smart-cast the property.
        val name = name
        return if (name.isNullOrEmpty()) {
            resources.getString(R.string.collection_untitled)
        } else {
            name
        }
    }

    override fun toggleVisibility(activity: MainActivity) {
        val data = innerItemsInfo
        // Any visible item means everything gets hidden, otherwise everything is shown. For
        // example, with 3 bookmarks of which 1 is visible, newVisibility is false and all 3 are
        // hidden.
        val newVisibility = !data.isSomethingVisible()

        for (it in data.bookmarks) {
            it.visible = newVisibility
        }

        // The track currently being recorded keeps its visibility
        val uuid = activity.mainController.uncommittedTrackUuid
        for (it in data.tracks) {
            if (it.uuid != uuid) {
                it.visible = newVisibility
            }
        }
    }
}
