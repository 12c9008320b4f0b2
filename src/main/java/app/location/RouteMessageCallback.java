/*
 * Passes an offline routing outcome to the controller by posting a DispatchRunnable to the app's
 * main looper. Kind 15 carries the route and kind 14 the error, so the controller handles either
 * one on the main thread.
 */
package app.location;

import android.os.Handler;

import app.dispatch.DispatchRunnable;

import com.garvobex.galileo.GalileoApp;

import globus.glmap.GLMapError;
import globus.glroute.GLRoute;
import globus.glroute.GLRouteRequest;

/**
 * Offline route request: the result (DispatchRunnable 15) or error (14) goes to the controller on
 * the main thread.
 */
public final class RouteMessageCallback implements GLRouteRequest.ResultsCallback {
    public final GalileoApp app;
    public final RouteController controller;

    public RouteMessageCallback(GalileoApp app, RouteController controller) {
        this.app = app;
        this.controller = controller;
    }

    @Override
    public void onResult(GLRoute route) {
        // A new Handler is made for each call; it is used only to post once, so none is kept
        // between calls.
        new Handler(app.getMainLooper()).post(new DispatchRunnable(controller, 15, route));
    }

    @Override
    public void onError(GLMapError error) {
        new Handler(app.getMainLooper()).post(new DispatchRunnable(controller, 14, error));
    }
}
