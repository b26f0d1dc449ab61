/*
 * Robolectric tests of the basic library: how createObserver routes success and failure and when
 * it shows a toast, how a presenter bound through @CreatePresenter and lazyPresenter reaches its
 * activity, StatusLayout's status changes, the adapter's load-more module, and GlobalNotifier's
 * sticky and lifecycle-bound delivery. PingView, PingPresenter and PingActivity are the smallest
 * screen the presenter test needs; the activity counts ping calls so the test can tell whether
 * presenter.view still reaches it. Each test runs queued main-looper work with idle() before
 * checking results.
 */
package com.lanlatra.basic

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.lanlatra.basic.adapter.BaseViewHolder
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.LoadMoreModule.State
import com.lanlatra.basic.base.BaseActivity
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.basic.error.message
import com.lanlatra.basic.global.GlobalNotifier
import com.lanlatra.basic.global.subscribeValue
import com.lanlatra.basic.mvp.BasePresenter
import com.lanlatra.basic.mvp.BaseView
import com.lanlatra.basic.mvp.CreatePresenter
import com.lanlatra.basic.mvp.createLifecycle
import com.lanlatra.basic.mvp.lazyPresenter
import com.lanlatra.basic.rx.createObserver
import com.lanlatra.basic.widget.StatusLayout
import io.reactivex.rxjava3.core.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.IOException

interface PingView : BaseView {
    fun ping()
}

class PingPresenter(context: Context) : BasePresenter<Unit, PingView>(context) {
    /**
     * The tests need no model, so nothing is created.
     */
    override fun createModel() {}
}

@CreatePresenter(PingPresenter::class)
class PingActivity : BaseActivity(), PingView {
    var pings = 0
    val presenter: PingPresenter by lazyPresenter()

    override fun ping() {
        pings++
    }
}

@RunWith(RobolectricTestRunner::class)
class BaseLibraryTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Gson sees only the raw BaseResponse type, so the cast is unchecked; in these tests the JSON
     * data field is always a string or absent.
     */
    private fun response(json: String): BaseResponse<String> =
        Gson().fromJson(json, BaseResponse::class.java) as BaseResponse<String>

    @Test
    fun createObserverPassesOnlySuccessAndToastsFailuresUnlessIgnored() {
        val got = ArrayList<String>()
        val errors = ArrayList<String>()
        // The one-argument fail callback receives the error's message() text.
        val observer = createObserver<BaseResponse<String>>(success = { got += it.data }, fail = { errors += it.message() })
        // A 200 envelope reaches success. A 403 envelope and an IOException reach fail, the first
        // with the server's message and the second with a fixed network-failure text, and each
        // failure shows one toast.
        Observable.just(response("""{"code":200,"message":"ok","data":"x"}""")).subscribe(observer)
        Observable.just(response("""{"code":403,"message":"没有权限"}""")).subscribe(observer)
        Observable.error<BaseResponse<String>>(IOException()).subscribe(observer)
        idle()
        assertEquals(listOf("x"), got)
        assertEquals(listOf("没有权限", "网络连接失败，请稍后重试"), errors)
        assertEquals(2, ShadowToast.shownToastCount())

        var failed = false
        Observable.just(response("""{"code":500,"message":"busy"}"""))
            .subscribe(createObserver(success = { got += it.data }, fail = { _, _ -> failed = true }, ignoreError = true))
        idle()
        assertEquals(true, failed)
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun presenterReachesItsScreenUntilTheScreenIsDestroyed() {
        val controller = Robolectric.buildActivity(PingActivity::class.java).setup()
        val presenter = controller.get().presenter
        // Before destroy, the call reaches the activity. Afterwards the same view no longer
        // forwards and must not throw, so pings stays at 1.
        presenter.view.ping()
        controller.pause().stop().destroy()
        presenter.view.ping()
        assertEquals(1, controller.get().pings)
    }

    @Test
    fun statusLayoutHidesContentAndRetriesFromError() {
        val layout = StatusLayout(app)
        val content = TextView(app).also { layout.addView(it) }
        val changes = ArrayList<Int>()
        var retries = 0
        layout.setOnStatusChangedListener { changes += it }
        layout.setRetryOnClickListener { retries++ }
        layout.showContent()
        // The repeated showContent reports no second change, so changes holds a single 0 for both
        // calls.
        layout.showContent()
        assertEquals(View.VISIBLE, content.visibility)
        layout.showError()
        assertEquals(View.GONE, content.visibility)
        // Clicking the error view calls the retry listener once and reports status 1 before
        // showEmpty reports 2.
        layout.getChildAt(1).performClick() // the error note
        layout.showEmpty()
        assertEquals(listOf(0, 3, 1, 2), changes)
        assertEquals(1, retries)
    }

    @Test
    fun loadMoreAsksOnceAtTheLastItemUntilCompleteAndNeverAfterEnd() {
        val adapter = object : CommonRecyclerViewAdapter<String>() {
            // Never inflated, because the test builds its holder from a TextView.
            override fun getItemLayout(viewType: Int) = 0
            override fun convert(holder: BaseViewHolder, position: Int, item: String) {}
        }
        var asked = 0
        adapter.setOnLoadMoreListener { asked++ }
        adapter.setList(listOf("a", "b"))
        val holder = BaseViewHolder(TextView(app))
        // Only binding the last position asks for more, and binding it again while a load is
        // running does not ask again.
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        adapter.onBindViewHolder(holder, 1)
        idle()
        assertEquals(1, asked)
        assertEquals(State.LOADING, adapter.loadMoreModule.state)
        // The count reaching 2 while loadMoreEnd blocks any ask at index 2 means the re-bind after
        // loadMoreFail asked once more.
        adapter.loadMoreModule.loadMoreFail()
        adapter.onBindViewHolder(holder, 1)
        adapter.addData(listOf("c"))
        adapter.loadMoreModule.loadMoreEnd()
        adapter.onBindViewHolder(holder, 2)
        idle()
        assertEquals(2, asked)
        // reset clears the end state, so the same bind asks a third time.
        adapter.loadMoreModule.reset()
        adapter.onBindViewHolder(holder, 2)
        idle()
        assertEquals(3, asked)
    }

    class Login(val name: String)

    @Test
    fun globalBusIsStickyOnlyWhenAskedAndDropsDestroyedOwners() {
        /**
         * Posted before anyone subscribes; only a sticky subscriber receives it on subscribing.
         */
        GlobalNotifier.post(Login::class.java, Login("a"))
        val owner = object : LifecycleOwner {
            // A lifecycle the test ends by hand through destroy().
            override val lifecycle = createLifecycle(this)
        }
        val sticky = ArrayList<String?>()
        val plain = ArrayList<String?>()
        owner.subscribeValue(Login::class.java, { sticky += it?.name }, true)
        owner.subscribeValue(Login::class.java, { plain += it?.name }, false)
        /**
         * null is delivered as a value to both subscribers.
         */
        GlobalNotifier.post(Login::class.java, null)
        owner.lifecycle.destroy()
        /**
         * After destroy, neither subscriber receives b, and the lifecycle reports DESTROYED.
         */
        GlobalNotifier.post(Login::class.java, Login("b"))
        assertEquals(listOf("a", null), sticky)
        assertEquals(listOf(null), plain)
        assertEquals(Lifecycle.State.DESTROYED, owner.lifecycle.currentState)
    }
}
