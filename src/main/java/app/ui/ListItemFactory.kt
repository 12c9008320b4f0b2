package app.ui

import com.garvobex.galileo.R

/**
 * A cell_default row built by name, as Kotlin callers write it: ListItem(title = ..., icon = ...).
 * title, titleStr and text are the row text (key 0), icon or iconTop its icon (key 7, as
 * app.utils.DialogUtils.setupCell reads it).
 */
fun ListItem(
    title: CharSequence? = null,
    icon: Any? = null,
    titleStr: CharSequence? = null,
    text: CharSequence? = null,
    iconTop: Any? = null,
): ListItem = ListItem(R.layout.cell_default, title ?: titleStr ?: text, icon ?: iconTop, null, null)

/** A bookmark list row: the bookmark under key 18, where BookmarkListController reads it back. */
fun ListItem(bookmarkItem: com.garvobex.galileo.models.BookmarkItem): ListItem =
    ListItem(R.layout.cell_default, null, null, null, bookmarkItem)
