/*
 * Reformats an EditText's text through an input mask on every change and moves focus to the next
 * field once the formatted text reaches a set length. onTextChanged records whether the edit
 * removed characters and where it began. afterTextChanged then uses this to keep the caret at the
 * edit point after a deletion, or to move it to the end otherwise.
 */
package ua.solletec.olltv.ui.common.fragments.tariffs

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.redmadrobot.inputmask.helper.Mask
import com.redmadrobot.inputmask.model.CaretString

open class MaskedTextWatcher(
    private val target: EditText,
    maskFormat: String,
    private val nextFocus: EditText?,
    private val maxLength: Int = 19
) : TextWatcher {

    private val mask = Mask(maskFormat)
    private var isDelete = false
    private var start: Int = 0

    override fun afterTextChanged(s: Editable?) {
        if (s == null) return

        val result = mask.apply(CaretString(s.toString(), s.length), true)

        // The watcher is detached while setText runs, because setText would otherwise call
        // afterTextChanged again and format the text recursively.
        target.removeTextChangedListener(this)

        val formatted = result.formattedText.string
        target.setText(formatted)

        if (isDelete) {
            target.setSelection(start)
        } else
            target.setSelection(formatted.length)

        target.addTextChangedListener(this)

        // With the default of 19, focus moves only when the formatted text is exactly 19
        // characters long; text of any other length leaves focus where it is.
        if (formatted.length == maxLength) {
            nextFocus?.requestFocus()
        }
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        isDelete = before > 0
        this.start = start
    }
}
