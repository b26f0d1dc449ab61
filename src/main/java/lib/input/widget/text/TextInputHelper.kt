package lib.input.widget.text

import android.widget.EditText
import com.lanlatra.basic.util.SimpleTextWatcher

/** Tells its callback of every change of the input's text. */
class TextInputHelper(input: EditText, private val callback: Callback?) : SimpleTextWatcher() {
    interface Callback {
        fun onTextChanged(countInput: CharSequence?)
    }

    init {
        input.addTextChangedListener(this)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        callback?.onTextChanged(s)
    }
}
