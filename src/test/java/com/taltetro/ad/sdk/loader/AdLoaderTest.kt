package com.taltetro.ad.sdk.loader

import backend.Backend
import com.taltetro.ad.sdk.listener.LoadListener
import com.taltetro.ad.sdk.loader.model.RequestParams
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class AdLoaderTest {
    @Test
    fun loadsTheSlotsAdDecodedAndReportsAnUnknownSlotAsAnError() {
        val backend = Backend().apply { start() }
        // Results may arrive on another thread, so each poll waits up to 10 seconds; a timeout
        // yields null and fails the assertion.
        val results = LinkedBlockingQueue<String>()
        val listener = object : LoadListener {
            override fun onError(code: Int, msg: String) {
                results += "error $code $msg"
            }

            override fun onLoaded(content: String) {
                results += content
            }
        }
        AdLoader.load(RequestParams(backend.url + "ad/load").put("slot", "splash"), listener)
        assertEquals("蓝拉会员 7 天免费", results.poll(10, TimeUnit.SECONDS))
        AdLoader.load(RequestParams(backend.url + "ad/load").put("slot", "banner"), listener)
        assertEquals("error 404 no ad for this slot", results.poll(10, TimeUnit.SECONDS))
        backend.stop()
    }
}
