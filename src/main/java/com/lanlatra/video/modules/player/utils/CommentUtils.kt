package com.lanlatra.video.modules.player.utils

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Locale

/** A count as shown next to a like: up to 9999 as is, then in units of ten thousand ("1.2w"). */
fun formatCount(count: Int): CharSequence =
    if (count < 10000) count.toString() else String.format(Locale.US, "%.1fw", count / 10000f)

/** The report reasons; an item's id is the report type the server takes. */
class ReportDialog(context: Context) : Dialog(context) {
    class Item(val id: Int, val text: String)

    private var listener: ((ReportDialog, Item) -> Unit)? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            for (item in listOf(Item(1, "垃圾广告"), Item(2, "色情低俗"), Item(3, "人身攻击"), Item(4, "其他"))) {
                addView(TextView(context).apply {
                    text = item.text
                    setPadding(48, 36, 48, 36)
                    setOnClickListener { listener?.invoke(this@ReportDialog, item) }
                })
            }
        })
    }

    fun setOnItemClickListener(listener: (ReportDialog, Item) -> Unit) {
        this.listener = listener
    }
}

fun createReportDialog(context: Context): ReportDialog = ReportDialog(context)
