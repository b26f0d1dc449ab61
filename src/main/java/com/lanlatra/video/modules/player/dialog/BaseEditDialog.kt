package com.lanlatra.video.modules.player.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.widget.EditText
import com.lanlatra.basic.util.SimpleTextWatcher
import com.lanlatra.basic.widget.LoadableButton

/**
 * Base of an edit dialog whose layout, input and submit button the subclass gives. Once created (on first show) it
 * sits at the bottom and its submit is enabled only with some text.
 */
abstract class BaseEditDialog(context: Context) : Dialog(context) {
    abstract val inputView: EditText
    abstract val submitButton: LoadableButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.BOTTOM)
        val watcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                submitButton.isEnabled = !s.isNullOrBlank()
            }
        }
        inputView.addTextChangedListener(watcher)
        watcher.afterTextChanged(inputView.text)
    }
}
