package app.boarding

/**
 * A value that runs onChange after each update; the map screen keeps its search state in one, so
 * that the results panel and the map drawables follow every new search.
 */
class ObservableValue(val onChange: () -> Unit) {
    var value: Any? = null

    /** A search started but not yet done (see app.ui.details.start); it becomes value when its results are in. */
    var pending: Any? = null

    companion object {
        @JvmStatic
        fun update(holder: ObservableValue, value: Any?) {
            holder.value = value
            holder.onChange()
        }

        @JvmStatic
        fun release(holder: ObservableValue, value: Any?) = update(holder, value)
    }
}
