package app.text

/** Text as a cell shows it: without the leading and trailing blanks and line breaks. */
fun CharSequence.formatForDisplay(): CharSequence = trim()
