package app.map;

/**
 * The type of MapViewHelper's companion object. The map callbacks that call back into the helper
 * load it first, as compiled Kotlin does before a companion call.
 */
public interface TrackListHolder {
}
