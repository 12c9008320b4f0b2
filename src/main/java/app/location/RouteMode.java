/*
 * Three route modes: visiting places, following a track, following a relation.
 */
package app.location;

public enum RouteMode {
    VisitPlaces,
    FollowTrack,
    FollowRelation;
}
