/*
 * Builds its window in code: a vertical LinearLayout is the whole content, and each addItem
 * appends one padded TextView that shows the item's string and runs its listener on click.
 */
package com.lanlatra.basic.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes

/** A dialog with a column of text options. */
class OptionsDialog(context: Context) : Dialog(context) {
    private val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        // This must come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(list)
    }

    fun addItem(item: Item) {
        list.addView(TextView(context).apply {
            setText(item.textRes)
            setPadding(48, 36, 48, 36)
            // A click does not dismiss the dialog; the item's listener must call dismiss if that
            // is wanted.
            setOnClickListener(item.listener)
        })
    }

    class Item {
        @StringRes
        var textRes = 0
        var listener: View.OnClickListener? = null

        fun setText(@StringRes resId: Int) {
            textRes = resId
        }

        fun setOnClickListener(listener: View.OnClickListener) {
            this.listener = listener
        }
    }
}
