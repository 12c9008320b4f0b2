package app.ui

/** The row holder base of CellAdapter, under the name the search sheet uses. */
typealias CellViewHolder = ItemViewHolder
