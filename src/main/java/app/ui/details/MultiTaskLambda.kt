/*
 * Packs one of several deferred tasks into a single function object: invoke dispatches on
 * typeAdapter and casts the three untyped fields scheme, host and port2 to what the chosen task
 * expects. Kinds 0, 1 and 2 run execute for its side effects and return Unit. Kind 3 returns a
 * bitmap with one icon drawn centred over another, and kinds 4 and above return a certificate list
 * from buildCertificates. The typed constructors fix the field roles for kinds 3 and 2, while the
 * generic one stores first, second and third into scheme, host and port2, so callers must pass
 * them in the order the matching branch casts them.
 */
package app.ui.details

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import app.account.DatabaseHelper
import app.boarding.MyCollectionsFragment
import app.map.AnalyticsEvent
import app.map.Settings as AppSettings
import app.map.Importer
import app.map.MapIcons
import app.map.SvgStyleTransform
import app.map2.MapLayerRegistry
import app.map2.RelationChartsKey
import app.map3.MapControlsController
import app.map3.MapFragment
import app.net.AnalyticsHolder
import app.net.CertificateChain
import app.net.RequestContext
import app.sort.SortableItem
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.MainActivity
import com.garvobex.galileo.data.MapSource
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.utils.Common
import io.sentry.hints.i_2
import app.utils.ViewUtils
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class MultiTaskLambda : () -> Any {
    val typeAdapter: Int

    /**
     * Untyped slots whose meaning depends on typeAdapter; a wrong argument order shows up only as
     * a ClassCastException when the task runs.
     */
    val scheme: Any?
    val host: Any?
    val port2: Any?

    constructor(
        activity: MainActivity,
        dataFragment: SvgStyleTransform,
        overlay: SvgStyleTransform,
    ) {
        typeAdapter = 3
        port2 = activity
        scheme = dataFragment
        host = overlay
    }

    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        typeAdapter = kind
        scheme = first
        host = second
        port2 = third
    }

    constructor(dataFragment: MyCollectionsFragment, activity: MainActivity, item: SortableItem) {
        typeAdapter = 2
        port2 = activity
        scheme = dataFragment
        host = item
    }

    override operator fun invoke(): Any {
        return when (typeAdapter) {
            0, 1, 2 -> {
                execute()
                Unit
            }

            3 -> {
                val activity = port2 as MainActivity
                val dataFragment = scheme as SvgStyleTransform
                val overlay = host as SvgStyleTransform
                val loadIcon = MapIcons.loadIcon(activity, dataFragment.svg, dataFragment)
                val loadIcon2 = MapIcons.loadIcon(activity, overlay.svg, overlay)
                // Offsets centre the overlay on the base icon: a 48-pixel base and a 24-pixel
                // overlay give (48 - 24) / 2 = 12 on each axis; a larger overlay gets negative
                // offsets and is clipped at the edges.
                val f = ((loadIcon.width - loadIcon2.width) / 2.0f).toFloat()
                val f2 = ((loadIcon.height - loadIcon2.height) / 2.0f).toFloat()
                // A Canvas can only wrap a mutable bitmap, so the base icon is copied as mutable
                // ARGB_8888 and the loaded bitmap itself is left unaltered.
                val copy = loadIcon.copy(Bitmap.Config.ARGB_8888, true)
                Canvas(copy).drawBitmap(loadIcon2, f, f2, null as Paint?)
                copy
            }

            4 -> buildCertificates()
            else -> buildCertificates()
        }
    }

    /**
     * Kind 4 tolerates a null analytics object by returning the incoming host list, and every
     * element must be an X509Certificate; all other kinds assert analytics is non-null with !! and
     * resolve certificates for the request URL and the chain's certificates.
     */
    fun buildCertificates(): List<Certificate> {
        return when (typeAdapter) {
            4 -> {
                val analytics = (scheme as AnalyticsHolder).analytics
                val list = analytics?.resolveCertificates(port2 as String, host as List<Certificate>)
                (list ?: host as List<Certificate>).map { it as X509Certificate }
            }

            else -> {
                val analytics = (scheme as AnalyticsHolder).analytics!!
                analytics.resolveCertificates(
                    (port2 as RequestContext).request.url,
                    (host as CertificateChain).certificates()
                )
            }
        }
    }

    /**
     * Performs the side-effecting work behind kinds 0, 1 and 2; invoke calls it only for those
     * kinds, and any kind other than 0 or 1 reaches the last branch.
     */
    fun execute() {
        when (typeAdapter) {
            0 -> {
                val details = scheme as RelationDetails
                val bs = host as Array<ByteArray>
                val activity = port2 as MainActivity

                val realm = DatabaseHelper.getRealm()
                // All track writes happen inside one transaction; when no track can be created the
                // transaction is cancelled and nothing is stored.
                realm.beginTransaction()
                var track: ModelTrack? = Common.createTrack(realm)
                val created = track
                if (created == null) {
                    realm.cancelTransaction()
                } else {
                    created.name = ViewUtils.relationName((details.selection as RelationChartsKey).relation)
                    created.descr = ViewUtils.relationDescription((details.selection as RelationChartsKey).relation)

                    // the data holds pairs of track data and stats, one pair per track
                    val i = bs.size / 2
                    // Integer division drops an unpaired trailing array: five arrays give two
                    // pairs and bs[4] is ignored. The first pair fills the created track; each
                    // later pair, such as bs[2] and bs[3] at index 1, yields a further track from
                    // the current one, and track then refers to that newest copy.
                    for (index in 0 until i) {
                        if (index == 0) {
                            track?.data = bs[0]
                            track?.stats = bs[1]
                        } else {
                            val index2 = index * 2
                            track = track?.copyWithTrackData(
                                realm,
                                bs[index2], bs[index2 + 1]
                            )
                        }
                    }
                    // The commit runs even when bs has fewer than two entries, which stores a
                    // track with name and description but no data.
                    realm.commitTransaction()
                    Importer.sendAnalytics(
                        AnalyticsEvent.SaveAsTrack,
                        mapOf<String, String>("source" to "relation")
                    )
                    // saved is the last track of the chain, not the first; if copyWithTrackData
                    // returns null, the safe calls keep track null and nothing is opened.
                    val saved = track
                    if (saved != null) {
                        val fragment = details.fragment as? MapFragment
                        // When the map fragment is in MapControlsController mode the object is
                        // shown inside it from a coroutine in the application scope; otherwise the
                        // track detail is opened by uuid.
                        if (fragment != null && fragment.mode is MapControlsController) {
                            val localScope = (activity.application as GalileoApp).appScope
                            localScope.launch {
                                details.fragment.showObjectDetails(
                                    i_2.c(
                                        activity, saved
                                    ), 2, false
                                )
                            }
                        } else {
                            MainActivity.openItemDetail(
                                activity,
                                saved.uuid,
                                2
                            )
                        }
                    }
                }
            }

            1 -> {
                val layers = scheme as MapLayerRegistry
                val mapName = host as String
                val mapSource = (port2 as Ref.ObjectRef<MapSource?>).element
                val map = layers.layers
                // A non-null source adds or replaces the entry under mapName and a null one
                // removes it; when mapName is the selected source, the tile source setting
                // follows, falling back to the vector map layer's name on removal.
                if (mapSource != null) {
                    map.put(mapName, mapSource)
                    if (AppSettings.getMapSourceName2() == mapName) {
                        val name2 = mapSource.name
                        AppSettings.tileSource = name2
                    }
                } else {
                    map.remove(mapName)
                    if (AppSettings.getMapSourceName2() == mapName) {
                        val vectorMapLayer = layers.vectorMapLayer
                        val name = vectorMapLayer.name
                        AppSettings.tileSource = name
                    }
                }
            }

            else -> {
                val activity = port2 as MainActivity
                val sortable = host as SortableItem
                // openTrackRoute receives null when the converted item is not a ModelTrack.
                val item = sortable.toRealmItem(DatabaseHelper.getRealm())
                MyCollectionsFragment.openTrackRoute(activity, item as? ModelTrack)
            }
        }
    }
}
