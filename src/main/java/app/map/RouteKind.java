/*
 * Marks a route overlay as the main route or an alternate.
 */
package app.map;

public enum RouteKind {
    Primary,
    Secondary
}
