package actionsheet

/** Told which title of a PageTitlesView the user picked. */
interface OnPositionChangeListener {
    fun onPositionChange(index: Int)
}
