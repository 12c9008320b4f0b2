package app.ui.details

// Names the callers in this package use for classes it holds under other names.

/** The row holder of the details sheets (the sheet title row and the search category grid). */
typealias ItemViewHolder = DetailsViewHolder

/** The search sheet, owner of the category grid row. */
typealias AuthMode = SearchBottomPanel

/** The relation stats row. */
typealias StatsViewHolder = ItemViewHolder2

/** Saves a relation as a track: MultiTaskLambda kind 0. */
typealias SaveAction = MultiTaskLambda

/** The copy menu of a text row: ActionClickListener kind 3. */
typealias SafeLink2 = ActionClickListener

typealias MapCallback = ListController

typealias ToolbarVisibility = VisibilityState

/** The map-object sheet, whose route button builds a preview route. */
typealias ContactSection = VectorDetailsSheet
