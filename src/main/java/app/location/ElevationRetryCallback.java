package app.location;

import globus.glmap.GLMapError;
import globus.glroute.GLRouteElevation;

/**
 * Height request for the route of a stored track. A result rebuilds the track with the given id
 * from the session; an error asks once more online with a callback that does not retry again.
 */
public final class ElevationRetryCallback implements GLRouteElevation.ResultsCallback {
    public final RouteSession session;
    public final String trackId;
    public final boolean retry;

    public ElevationRetryCallback(RouteSession session, String trackId) {
        this(session, trackId, true);
    }

    public ElevationRetryCallback(RouteSession session, String trackId, boolean retry) {
        this.session = session;
        this.trackId = trackId;
        this.retry = retry;
    }

    @Override // globus.glroute.GLRouteElevation.ResultsCallback
    public final void onError(GLMapError error) {
        if (this.retry) {
            GLRouteElevation.requestHeightForRoute(this.session.route, new ElevationRetryCallback(this.session, this.trackId, false));
        }
    }

    @Override // globus.glroute.GLRouteElevation.ResultsCallback
    public final void onResult(GLRouteElevation data) {
        this.session.createTrack(this.trackId);
    }
}
