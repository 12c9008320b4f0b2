/*
 * Pairs a computed GLRoute with the parameters that requested it, and turns the pair into a stored
 * track or a binary backup file. createTrack writes the route geometry, stats, a name and the
 * serialized target points into a track inside one Realm transaction; labelOf supplies the point
 * names.
 */
package app.location

import app.account.DatabaseHelper
import app.geo.GeoNames
import app.map.Settings as AppSettings
import app.map.UnitFormatter
import com.garvobex.galileo.models.ModelTrack
import com.garvobex.galileo.utils.Common
import com.garvobex.galileo.utils.RouteSettings
import globus.glmap.MapGeoPoint
import globus.glroute.GLRoute
import app.utils.ViewUtils
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream

class RouteSession(
	/** Раствор реального маршрута для навигации */
	@JvmField
	val route: GLRoute,
	/** Запрошенные параметры маршрута */
	@JvmField
	val params: NavigationRoute,
) {
	/** Java callers read the route by its getter as well. */
	fun getRoute(): GLRoute = route

	fun createTrack(trackId: String?): ModelTrack? {
		var blobs = Common.trackDataFromRoute(route)
		// The route data must yield two blobs, track data and stats, used below.
		if (blobs == null || blobs.size < 2) {
			return null
		}

		val realm = DatabaseHelper.getRealm()
		realm.beginTransaction()
		// An existing track with this id is updated; otherwise a new one is created, and if that
		// fails the transaction is cancelled.
		var track = ModelTrack.findByUUID(trackId, realm)
		if (track == null) {
			track = Common.createTrack(realm)
		}
		if (track == null) {
			realm.cancelTransaction()
			return null
		}

		val params = this.params
		val p1 = params.firstPoint()
		val p2 = params.lastPoint()
		// A name like "Home > Work" is set only when both endpoints exist and differ.
		val trackName = if (p1 == null || p2 == null || p1 == p2) {
			null
		} else {
			"${labelOf(p1)} > ${labelOf(p2)}"
		}
		track.setName(trackName)

		run {
			val routeSettings = RouteSettings.instance
			val cfg = routeSettings.create(params.mode, route.getLanguage())
			for (point in params.points) {
				if (!point.isSpecial()) {
					routeSettings.addTargetPoint(cfg, point.lat, point.lon, labelOf(point))
				}
			}
			val extra = routeSettings.serialize(cfg)
			// The settings handle is released right after serializing the target points.
			routeSettings.delete(cfg)
			track.setExtra(extra)
		}

		track.setData(blobs[0])
		track.setStats(blobs[1])

		realm.commitTransaction()
		return track
	}

	private fun labelOf(point: RoutePoint): String? {
		if (!point.isCurrentLocation) {
			return point.name
		} else {
			// Human readable name
			var name = GeoNames.lookup(MapGeoPoint(point.lat, point.lon), AppSettings.getLocaleSettings2()).primaryName?.getString()
			if (name == null) {
				name = GeoNames.lookup(MapGeoPoint(point.lat, point.lon), AppSettings.getLocaleSettings2()).secondaryName?.getString()
			}
			if (name.isNullOrEmpty()) {
				name = UnitFormatter.formatCoordinates(point.lat, point.lon)
			}
			return name
		}
	}

	fun saveToFile(file: File) {
		var stream: DataOutputStream? = null
		try {
			file.delete()
			stream = DataOutputStream(FileOutputStream(file))
			// Layout is a fixed int header, then the params, then the route JSON; readers must use
			// the same order.
			stream.writeInt(505897)
			params.writeToStream(stream)
			ViewUtils.writeString(stream, route.toJSON())
		} catch (ignored: Exception) {
		} finally {
			stream?.close()
		}
	}
}
