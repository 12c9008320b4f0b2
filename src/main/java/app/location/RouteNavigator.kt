/*
 * Drives turn-by-turn guidance for a LocationService: it tracks progress along the current route,
 * fills one MapRegion with remaining distance, duration, maneuver types and instruction text,
 * pushes it to the service, and speaks voice prompts. RouteController requests routes and reports
 * back through the RouteListener methods. onRouteReady swaps in a new tracker and resets guidance
 * before calling updateNavigation, which reads the service's last location each time it runs. When
 * the user strays, recalculateRoute rebuilds the request from the current position onward. A
 * navigation track file records each processed position.
 */
package app.location

import android.widget.Toast
import androidx.activity.DispatchRunnable as d_2
import app.map.AnalyticsEvent
import app.map.Settings as AppSettings
import app.map.Importer
import app.map.VoiceInstructions
import app.map.VoiceInstruction as VoicePhrases
import com.garvobex.galileo.GalileoApp
import com.garvobex.galileo.R
import com.garvobex.galileo.services.LocationService
import com.garvobex.galileo.utils.Common
import globus.glmap.GLMapError
import globus.glmap.GLMapInfo
import globus.glroute.GLRoute
import globus.glroute.GLRouteManeuver
import globus.glroute.GLRouteRequest
import globus.glroute.GLRouteTracker
import app.utils.ViewUtils
import java.io.File
import java.util.ArrayList

/**
 * Produces navigation updates in [LocationService]
 */
class RouteNavigator(
	private val service: LocationService,
	session: RouteSession,
	startingPoint: RoutePoint?,
) : RouteListener {

	@JvmField var route: RouteSession = session
	/**
	 * Single state object reused for every update; its fields carry route data under unrelated
	 * names, e.g. south is remaining duration, north remaining distance, west distance to target,
	 * east distance to maneuver.
	 */
	val state = MapRegion(session.params.points.firstOrNull(), 98303)
	var params: NavigationRoute = session.params
	private var tracker: GLRouteTracker = GLRouteTracker(session.route)
	@JvmField val planner: RouteController = RouteController(session.params, this@RouteNavigator)

	private var offRouteWarned = false
	@JvmField var trackId = 0L

	/**
	 * 0 means a fresh route, 1 a maneuver change was handled, 2 pre-transition announced, 3
	 * transition announced, 4 arrived, after which speech stops.
	 */
	private var guidanceState = 0
	private var lastManeuver: GLRouteManeuver? = null
	private var lastInstruction: String? = null
	private var lastRerouteTime = 0L

	/**
	 * A chosen starting point becomes the current destination, and the tracker targets it when it
	 * is one of the route points.
	 */
	init {
		startingPoint?.let {
			state.extra = it
			val index = session.params.points.indexOf(it)
			if (index >= 0) {
				tracker.setCurrentTargetPointIndex(index)
			}
		}
		with(service) {
			notifyTrackUpdate(this@RouteNavigator.params)
			notifyListenersChanged()
		}
		updateNavigation()
	}

	override fun onRouteReady(request: GLRouteRequest?, route: GLRoute?) {
		route?.let { route1 ->
			this.route = RouteSession(route1, planner.params)
			// Mode 3 is handled as a beeline, so the routed duration is replaced by NaN.
			val duration = if (planner.params.mode == 3) Double.NaN else route1.duration
			state.south = duration
			state.north = route1.length
			tracker = GLRouteTracker(route1)
			guidanceState = 0
			offRouteWarned = false
			lastRerouteTime = System.currentTimeMillis()
			// hasBounds carries whether requests are still pending: cleared when a route arrives
			// and recomputed from the planner's request ids in onCancel.
			state.hasBounds = false
			// backup current route
			this.route.saveToFile(File(service.filesDir, "route.bin"))
			service.notifyListenersChanged()
			updateNavigation()
		}
	}

	override fun onRouteError(code: GLMapError) {
		if (code.isValhallaError) {
			Toast.makeText(service, code.message, Toast.LENGTH_SHORT).show()
		} else if (code.isCURLError) {
			Toast.makeText(service, service.getString(R.string.check_your_internet_connection), Toast.LENGTH_SHORT).show()
			Importer.sendAnalytics(AnalyticsEvent.InternetDisabled, null)
		}
		// Except for Valhalla errors and cancellation, a DispatchRunnable holding this navigator
		// is posted on the main handler 5000 ms later.
		if (!code.isValhallaError && !code.isSystemError(GLMapError.ECANCELED)) {
			(service.application as GalileoApp).mainHandler().postDelayed(d_2(16, this), 5000)
		}
	}

	override fun onRouteStarted(request: GLRouteRequest?) {
		route.saveToFile(File(service.filesDir, "route.bin"))
		service.notifyListenersChanged()
	}

	override fun onCancel() {
		val busy = planner.requestId != null || planner.offlineRequestId != null || planner.elevationRequestId != null
		state.hasBounds = busy
		service.notifyRouteUpdate(state)
	}

	override fun onReset() = Unit

	override fun currentLocation(): LocationUpdate? = service.lastState

	override fun onMapInfo(map: GLMapInfo) = Unit

	fun recalculateRoute() {
		val location = service.lastState ?: return
		val location1 = location.location
		val startPoint = RoutePoint(location1.latitude, location1.longitude, service.getString(R.string.current_location), 0, true, 8)
		// The new request keeps the points from the current destination on, e.g. points [A, B, C]
		// with destination B become [current location, B, C]; if the destination is not among
		// them, nothing is requested.
		val pos = params.points.indexOf(state.extra)
		if (pos < 0) {
			return
		}
		val points = ArrayList<RoutePoint>()
		points.add(startPoint)
		for (i in pos until params.points.size) {
			points.add(params.points[i])
		}
		val newParams = NavigationRoute(points, params.mode, false, null)
		val app = service.application as GalileoApp
		planner.params = newParams
		planner.cancelRequests()
		planner.requestRoute(app)
	}

	fun updateNavigation() {
		val locationUpdate = service.lastState ?: return
		// The track file is deleted and restarted only once; if deletion fails trackId stays 0 and
		// the next update tries again.
		if (trackId == 0L) {
			val file = File(ViewUtils.workDir(service), "navigation_track.dat")
			if (!file.exists() || file.delete()) {
				val path = file.absolutePath
				state.url = path
				trackId = Common.startRecordTrack(path)
			}
		}
		val location = locationUpdate.location
		if (trackId != 0L) {
			service.addTrackPoint(trackId, location)
			// tileSize counts the positions added to the track.
			state.tileSize++
		}

		// When the route starts at the user's own location, index 0 is already passed, so the
		// first real target is index 1.
		if (tracker.currentTargetPointIndex < 0 && route.params.points.firstOrNull()?.isCurrentLocation == true) {
			tracker.setCurrentTargetPointIndex(1)
		}

		val maneuver = tracker.updateLocation(location.latitude, location.longitude, locationUpdate.speed)
		state.version = tracker.currentTargetPointIndex
		val points = route.params.points
		if (points.isEmpty()) {
			state.extra = null
		} else {
			// Actually, we want set here a destination point
			// use intermediate points as destination
			if (params.placeCount > 2) {
				// With more than two places, the shown destination is the first point from the
				// target index on that is neither special nor the current location, falling back
				// to the last point.
				var idx: Int = tracker.currentTargetPointIndex
				while (points[idx].isSpecial() || points[idx].isCurrentLocation) {
					if (idx + 1 >= points.size) {
						break
					}
					idx++
				}
				state.extra = points[idx]
			} else {
				state.extra = points.last()
			}
		}

		val remainingToManeuver = tracker.distanceToNextManeuver
		val remainingToTarget = tracker.distanceToLastPoint
		val distanceToRoute = tracker.distanceFromRoute
		val onTheRoad = tracker.isOnRoute

		// Approximate duration
		state.south = if (route.route.duration < 0.1 || route.params.mode == 3) {
			// beeline
			val averageSpeed = locationUpdate.averageSpeed
			// Beeline estimate, e.g. 1200 m remaining at 4 m/s gives 300 s; below 0.1 m/s the
			// duration is unknown (NaN).
			if (averageSpeed < 0.1) Double.NaN else (tracker.remainingDistance / averageSpeed)
		} else {
			tracker.remainingDuration
		}
		state.north = tracker.remainingDistance
		state.west = remainingToTarget
		state.east = remainingToManeuver
		state.center = tracker.locationOnRoute
		state.autoUpdate = onTheRoad
		state.zoom = tracker.bearingAngleOnRoute.toFloat()
		state.scale = tracker.progressIndex
		state.width = maneuver?.type ?: 0
		state.height = 0

		// next instruction
		val sh: String? = maneuver?.shortInstruction
		if (!sh.isNullOrEmpty()) {
			state.name = sh
		} else if (route.params.kind == RouteMode.VisitPlaces) {
			// show nothing
			state.name = null
		} else if (remainingToTarget < 50) {
			// almost finished, show nothing
			state.name = null
		} else if (onTheRoad || distanceToRoute < 50) {
			// Once the user has been on or near the route, a later drift says return to route
			// instead of proceed to route.
			offRouteWarned = true
			state.name = null
		} else {
			// turn back
			state.width = 5
			// Off route, maneuver type 5 is shown and the maneuver distance is replaced by the
			// distance to the route.
			state.east = distanceToRoute
			val voice: VoicePhrases =
				VoiceInstructions.findByLocale(AppSettings.getTtsLocale2()) ?: VoiceInstructions.defaultVoice
			state.name = if (offRouteWarned) voice.returnToRoute else voice.proceedToRoute
		}

		if (maneuver != null) {
			state.origin = maneuver.startPoint
			// next to next instruction
			if (remainingToManeuver < 300 && maneuver.length <= 5 * 30) {
				route.route.getNextManeuver(maneuver)?.let { state.height = it.type }
			}
			// re-route on timer
			if (!onTheRoad && route.params.mode != 3 &&
				System.currentTimeMillis() - lastRerouteTime >= 20000 && (
					route.params.mode != 0 ||
						remainingToTarget > 100
					) && distanceToRoute > 50 && location.accuracy < 50
			) {
				// Rerouting needs: off route, not beeline, at least 20 s since the last route,
				// more than 50 m from the route with accuracy under 50 m, and in mode 0 more than
				// 100 m left to the target.
				recalculateRoute()
			}
		}

		service.notifyRouteUpdate(state)
		// TTS
		val speedKmh = locationUpdate.speed * 3.6
		// After arrival nothing more is spoken.
		if (guidanceState == 4) {
			return
		}
		var voice: String? = null
		if (route.params.kind != RouteMode.VisitPlaces) {
			val curInstruction = state.name
			// Text is spoken only when it differs from the last instruction, so repeated updates
			// stay silent.
			voice = if (lastInstruction != curInstruction) curInstruction else null
			lastInstruction = curInstruction
			if (remainingToTarget < 50) {
				guidanceState = 4
				if (AppSettings.isTtsEnabled()) {
					val phrases = VoiceInstructions.findByLocale(AppSettings.getTtsLocale2()) ?: VoiceInstructions.defaultVoice
					service.speak(phrases.arrived)
				}
			}
		} else {
			if (lastManeuver != maneuver) {
				when (guidanceState) {
					0 -> {
						// starting speech
						lastManeuver = route.route.getPreviousManeuver(maneuver)
						voice = lastManeuver?.verbalPreTransitionInstruction
					}

					1 -> Unit
					else -> {
						voice = lastManeuver?.verbalPostTransitionInstruction
					}
				}
				lastManeuver = maneuver
				guidanceState = 1
			}
			// pre transition, announced earlier at high speed
			if (remainingToManeuver <= (if (speedKmh <= 90) 300.0 else 1000.0)) {
				if (guidanceState != 2 && guidanceState != 3) {
					voice = maneuver.verbalPreTransitionInstruction

					// try approach alert
					route.route.getApproachAlert(voice, remainingToManeuver)?.let { voice = it }
					guidanceState = 2
				}
			}
			// 100 meters to turn
			if (remainingToManeuver < 100 && guidanceState != 3) {
				voice = maneuver.verbalTransitionInstruction
				guidanceState = 3
			}
		}
		// last point
		if (remainingToTarget < 50 && speedKmh == 0.0) {
			guidanceState = 4
			val lastVoice = route.route.lastManeuver?.verbalPreTransitionInstruction
			if (!lastVoice.isNullOrEmpty()) {
				voice = lastVoice
			}
		}

		if (AppSettings.isTtsEnabled()) {
			service.speak(voice)
		}
	}
}
