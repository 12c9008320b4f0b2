package app.fields

import android.widget.EditText

// The text-field end icons ClickDispatcher kinds 8, 9 and the default kind act on: clear the text,
// refresh, show or hide a password.

/** A field with a clear-text end icon. */
interface ClearableField {
    val editText: EditText?

    fun onCleared()
}

/** A field whose end icon reloads its content. */
interface Refreshable {
    fun refresh()
}

/** A password field whose end icon shows or hides the text. */
interface PasswordField {
    val textView: EditText?

    fun notifyChanged()
}
