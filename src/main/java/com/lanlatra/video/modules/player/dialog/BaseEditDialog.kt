package com.lanlatra.video.modules.player.dialog

import android.app.Dialog
import android.content.Context
import android.widget.EditText
import com.lanlatra.basic.widget.LoadableButton

/** A dialog with one input and a submit button; the subclass sets the content view that holds them. */
abstract class BaseEditDialog(context: Context) : Dialog(context) {
    abstract val inputView: EditText
    abstract val submitButton: LoadableButton
}
