package lib.input.widget.text

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** Tells its callback of every change of the input's text. */
class TextInputHelper(input: EditText, private val callback: Callback?) : TextWatcher {
    interface Callback {
        fun onTextChanged(countInput: CharSequence?)
    }

    init {
        input.addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        callback?.onTextChanged(s)
    }

    override fun afterTextChanged(s: Editable?) {}
}
