package app.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.garvobex.galileo.R
import com.garvobex.galileo.viewholders.RecyclerViewCell

/**
 * Writes the number typed in a cell's input into progressValue. Empty or unreadable text stores
 * defaultValue, shown in the secondary colour as RecyclerViewCell.setNumberInput shows it.
 */
class NumberTextWatcher(
    private val defaultValue: Float,
    private val progressValue: ProgressValue,
    private val editText: EditText,
    private val cell: RecyclerViewCell,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val value = s?.toString()?.replace(',', '.')?.toFloatOrNull()
        progressValue.setValue(value ?: defaultValue)
        val color = if (value == null || value == defaultValue) R.color.secondary_text else R.color.primary_text
        editText.setTextColor(ContextCompat.getColor(cell.context, color))
    }
}
