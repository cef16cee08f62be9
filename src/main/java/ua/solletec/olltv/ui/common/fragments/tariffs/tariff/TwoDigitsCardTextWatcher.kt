package ua.solletec.olltv.ui.common.fragments.tariffs.tariff

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps the card expiry field in the "MM/YY" form: the slash is added after the two month digits,
 * a full date moves focus to the CVC field, and erasing the whole date moves it back to the card
 * number.
 */
class TwoDigitsCardTextWatcher(
        private val dateField: EditText,
        private val cardNumberField: EditText,
        private val cvcField: EditText
) : TextWatcher {

    private var isDelete = false

    override fun afterTextChanged(s: Editable?) {
        if (s == null) return
        val digits = s.toString().filter { it.isDigit() }.take(4)
        val formatted = when {
            digits.length > 2 -> digits.substring(0, 2) + "/" + digits.substring(2)
            digits.length == 2 && !isDelete -> "$digits/"
            else -> digits
        }
        if (formatted != s.toString()) {
            // Detached while rewriting, since setText calls this watcher again.
            dateField.removeTextChangedListener(this)
            dateField.setText(formatted)
            dateField.setSelection(formatted.length)
            dateField.addTextChangedListener(this)
        }
        if (formatted.length == DATE_LENGTH) {
            cvcField.requestFocus()
        } else if (formatted.isEmpty() && isDelete) {
            cardNumberField.requestFocus()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        isDelete = before > 0
    }

    companion object {
        private const val DATE_LENGTH = 5
    }
}
