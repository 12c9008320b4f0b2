/*
 * Saves the selected vector object as a bookmark when mode is 0 and as a track for any other mode,
 * then opens the saved item. invoke opens a Realm transaction first. It ends with
 * cancelTransaction when creation returns null, or with commitTransaction after the record is
 * filled. After the commit it sends an analytics event. It then shows the item inside the map
 * fragment when that fragment is a MapFragment in MapControlsController mode, and otherwise calls
 * MainActivity.openItemDetail; owner.selection must be a VectorObjectKey.
 */
package app.ui.details

import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.utils.Common
import app.account.DatabaseHelper
import globus.glmap.MapGeoPoint
import app.map.AnalyticsEvent
import app.map.Settings as AppSettings
import app.map.Importer
import app.map.MapIcons
import io.realm.Realm
import kotlinx.coroutines.launch
import app.map3.MapControlsController
import app.map3.MapFragment
import app.map2.BookmarkSelection
import app.map2.VectorObjectKey

class SaveSelectedAction(
    private val owner: VectorDetailsSheet,
    private val activity: MainActivity,
    private val mode: Int
) : () -> Unit {
    override fun invoke() {
        val realm: Realm = DatabaseHelper.getRealm()
        realm.beginTransaction()
        when (mode) {
            0 -> {
                run {
                    // The bookmark sits at the object's point, and the zoom is NaN when the
                    // fragment has no map helper or renderer.
                    val refPt = MapGeoPoint((owner.selection as VectorObjectKey).vectorObject.point())
                    val modelBookmark = Common.createBookmark(
                        realm,
                        refPt.lat,
                        refPt.lon,
                        owner.fragment.mapViewHelper?.renderer?.mapZoom ?: Double.NaN
                    )

                    if (modelBookmark == null) {
                        realm.cancelTransaction()
                        // ошибка
                    } else {
                        modelBookmark.name = owner.placeInfo.name?.string
                        modelBookmark.descr =
                            owner.buildDescription(owner.placeInfo.description?.string)
                        val tint = MapIcons.getTintForName(owner.placeInfo.type.name)
                        // A negative tint falls back to the default bookmark category.
                        modelBookmark.category =
                            if (tint < 0) AppSettings.defaultBookmarkCategory2 else tint
                        realm.commitTransaction()

                        Importer.sendAnalytics(AnalyticsEvent.SaveAsBookmark, null)

                        // Navigation happens only after the commit, using the same fragment check
                        // as the track branch below.
                        if (owner.fragment is MapFragment &&
                            (owner.fragment as MapFragment).mode is MapControlsController
                        ) {
                            owner.fragment.showObjectDetails(
                                BookmarkSelection(modelBookmark),
                                2, false
                            )
                        } else {
                            MainActivity.openItemDetail(
                                activity,
                                modelBookmark.uuid, 1
                            )
                        }
                    }
                }
            }
            else -> {
                // Declared var because each extra segment below replaces it with a copy.
                var modelTrackWr: ModelTrack? = Common.createTrack(realm)

                if (modelTrackWr == null) {
                    realm.cancelTransaction()
                    // ошибка
                } else {
                    modelTrackWr.name = owner.placeInfo.name?.string
                    modelTrackWr.descr = owner.buildDescription(owner.placeInfo.description?.string)

                    // The converted list holds data and stats entries in pairs, and size / 2
                    // counts the pairs, so an odd trailing entry is ignored.
                    val data = Common.convertPointsToTrackData(
                        (owner.selection as VectorObjectKey).vectorObject.multilineGeoPoints
                    )
                    // A null result commits the track with only its name and description.
                    data?.let {
                        // For six entries, i=0 fills the created track from entries 0 and 1, while
                        // i=1 and i=2 create copies from entries 2, 3 and 4, 5; each copy
                        // reassigns modelTrackWr, so the last copy is the one opened afterwards.
                        for (i in 0 until (it.size / 2)) {
                            if (i == 0) {
                                modelTrackWr?.data = it[0]
                                modelTrackWr?.stats = it[1]
                            } else {
                                modelTrackWr = modelTrackWr?.copyWithTrackData(
                                    realm, it[i * 2], it[i * 2 + 1]
                                )
                            }
                        }
                    }
                    realm.commitTransaction()

                    Importer.sendAnalytics(AnalyticsEvent.SaveAsTrack, null)
                    modelTrackWr?.let { modelTrack ->
                        if (owner.fragment is MapFragment &&
                            (owner.fragment as MapFragment).mode is MapControlsController
                        ) {
                            val app = activity.application as GalileoApp
                            // saveTrack is a suspend function, so it is launched on the
                            // application scope.
                            app.appScope.launch {
                                owner.saveTrack(activity, modelTrack)
                            }
                        } else {
                            MainActivity.openItemDetail(
                                activity,
                                modelTrack.uuid, 2
                            )
                        }
                    }
                }
            }
        }
    }
}
