/*
 * Dialog for typing and sending a danmaku: clicking submit starts the button's loading state,
 * flattens newlines in the input to spaces, and asks the DanmakuPresenter to send the text with
 * two values from processGetter and the video id. The presenter answers through onDanmakuSent.
 * Only a success that carries data shows a toast, adds the danmaku to the hosting
 * VideoDetailActivity and dismisses, while the button's loading stops in every case. Show and
 * dismiss report the "danmaku_edit" state to that activity.
 */
package com.lanlatra.video.modules.player.dialog

import android.content.Context
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.lanlatra.basic.mvp.BindPresenter
import com.lanlatra.basic.mvp.createLifecycle
import com.lanlatra.basic.mvp.lazyPresenter
import com.lanlatra.basic.util.activity
import com.lanlatra.basic.util.toast
import com.lanlatra.basic.widget.LoadableButton
import com.lanlatra.bean2.DanmakuBean
import com.lanlatra.video.mvp.DanmakuPresenter
import com.lanlatra.video.mvp.DanmakuPresenterImpl
import com.lanlatra.video.mvp.DanmakuView
import com.lanlatra.video.modules.player.activity.VideoDetailActivity
import com.lanlatra.video.modules_player.R

@BindPresenter(DanmakuPresenterImpl::class)
class DanmakuEditDialog(
    context: Context,
    processGetter: () -> Array<Int>,
    videoId: Int
) : BaseEditDialog(context), LifecycleOwner,
    DanmakuView {

    // The content view has to be set before the views below are looked up.
    init {
        window!!.attributes.dimAmount = 0f
        window!!.setWindowAnimations(0)
        setContentView(R.layout.dialog_danmaku_edit)
    }

    private val dialogLifecycle = createLifecycle(this)
    override val lifecycle: Lifecycle
        get() = dialogLifecycle

    override val inputView = findViewById<EditText>(R.id.et_input)
    override val submitButton = findViewById<LoadableButton>(R.id.tv_submit)
    protected val presenter: DanmakuPresenter by lazyPresenter()

    private var commentText: String? = null

    init {
        submitButton.setOnClickListener {
            submitButton.startLoading()
            // For example "hi\nthere" is stored and sent as "hi there".
            commentText = inputView.text.toString().replace('\n', ' ')
            // Read at click time, and the array needs at least two entries or indexing throws;
            // arrayOf(12, 3) sends 12 as the second argument and 3 as the fourth.
            val danmakuProcess = processGetter()
            presenter.sendDanmaku(
                commentText!!,
                danmakuProcess[0],
                videoId,
                danmakuProcess[1]
            )
        }
    }

    override fun onDanmakuSent(success: Boolean, data: DanmakuBean?) {
        if (success && data != null) {
            context.toast(R.string.danmaku_submit_success)
            activity?.addDanmaku(data)
            dismiss()
        }
        submitButton.stopLoading()
    }

    private val activity: VideoDetailActivity?
        get() {
            return context.activity as? VideoDetailActivity
        }

    override fun show() {
        activity?.updateDialogState("danmaku_edit", false)
        super.show()
    }

    override fun dismiss() {
        activity?.updateDialogState("danmaku_edit", true)
        dialogLifecycle.destroy()
        super.dismiss()
    }
}
