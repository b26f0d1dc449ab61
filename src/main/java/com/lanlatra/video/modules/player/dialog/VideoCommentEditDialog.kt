package com.lanlatra.video.modules.player.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StyleRes
import com.lanlatra.basic.error.message
import com.lanlatra.basic.util.toast
import com.lanlatra.basic.widget.LoadableButton
import com.lanlatra.video.modules_player.R
import lib.input.widget.text.TextInputHelper

/**
 * Base of the comment dialogs, at the bottom of the screen: an input with a counter and a submit button that hands
 * the trimmed text to [onSubmit]. Text changes go through a TextInputHelper to the subclass when it is a
 * TextInputHelper.Callback, else straight to [handleTextChanged].
 */
abstract class VideoCommentEditDialog(context: Context, @StyleRes theme: Int) : Dialog(context, theme) {
    private val inputView: EditText
    private val countView: TextView
    private val submitButton: LoadableButton

    init {
        setContentView(R.layout.dialog_comment_edit)
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        inputView = findViewById(R.id.et_comment)
        countView = findViewById(R.id.tv_count)
        submitButton = findViewById(R.id.tv_submit)
        submitButton.setOnClickListener { onSubmit(inputView.text.toString().trim()) }
        TextInputHelper(inputView, this as? TextInputHelper.Callback ?: object : TextInputHelper.Callback {
            override fun onTextChanged(countInput: CharSequence?) = handleTextChanged(countInput)
        })
        handleTextChanged(null)
    }

    abstract fun onSubmit(comment: String)

    /** Shows the length against the limit; submit is enabled only with some text. */
    fun handleTextChanged(text: CharSequence?) {
        countView.text = "${text?.length ?: 0}/$MAX_LENGTH"
        submitButton.isEnabled = !text.isNullOrBlank()
    }

    fun showSubmitLoading() = submitButton.startLoading()

    fun hideSubmitLoading() = submitButton.stopLoading()

    /** Stops the loading and shows the error; the dialog stays open with the text. */
    fun showSubmitError(error: Throwable?) {
        hideSubmitLoading()
        error?.let { context.toast(it.message()) }
    }

    companion object {
        const val MAX_LENGTH = 200
    }
}
