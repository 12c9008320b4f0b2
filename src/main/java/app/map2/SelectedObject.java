package app.map2;

/**
 * What the map and the details sheet have selected: the common base of the selection keys
 * (bookmark, bookmark list, folder, track charts, relation, vector object, route params,
 * search and map-source keys). Each key defines its own equality and hash.
 */
public abstract class SelectedObject {
}
