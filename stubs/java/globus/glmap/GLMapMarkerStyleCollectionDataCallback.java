// Stand-in for the native map engine (libglmap is not available here): the callback a marker
// style collection asks about markers that are not vector objects. No caller in the app passes
// such markers, so it declares nothing.
package globus.glmap;

public interface GLMapMarkerStyleCollectionDataCallback {
}
