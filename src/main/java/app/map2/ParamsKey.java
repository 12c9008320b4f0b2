/*
 * Selection key wrapping a NavigationRoute. Equality and hash depend only on params, and the
 * RouteSession in options is carried but ignored, so keys for the same route with different
 * sessions compare equal.
 */
package app.map2;

import app.location.NavigationRoute;
import app.location.RouteSession;

import kotlin.jvm.internal.Intrinsics;

public final class ParamsKey extends SelectedObject {
    public final RouteSession options;
    public final NavigationRoute params;

    public ParamsKey(NavigationRoute routeParams, RouteSession routeSession) {
        Intrinsics.checkNotNullParameter(routeParams, "params");
        this.params = routeParams;
        this.options = routeSession;
    }

    public boolean equals(Object other) {
        return (other instanceof ParamsKey) && Intrinsics.areEqual(this.params, ((ParamsKey) other).params);
    }

    public int hashCode() {
        return this.params.hashCode();
    }
}
