package fragments

/**
 * A screen listing the online maps of a catalogue: ActionLambda kind 10 hands it the loaded
 * catalogue and has it redraw.
 */
interface OnlineMapsFragment {
    /** The catalogue entries by key. */
    var items: Map<*, *>

    /** Rebuilds the list from [items]; [state] is the list state to restore, or null. */
    fun refresh(state: Any?)
}
