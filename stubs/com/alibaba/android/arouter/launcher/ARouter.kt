// Stand-in for ARouter's runtime (com.alibaba:arouter-api), whose route tables come from a Gradle plugin or a dex
// scan: here routes are the @Route paths on the activities the manifest lists, read from their class files, and
// interceptors are the IInterceptor classes listed for java.util.ServiceLoader.
package com.alibaba.android.arouter.launcher

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import java.io.DataInputStream
import java.util.ServiceLoader

class ARouter private constructor() {
    fun build(path: String) = Postcard(path)

    companion object {
        private val instance = ARouter()
        private lateinit var app: Application
        private val routes = HashMap<String, Class<*>>()
        private val interceptors = ArrayList<IInterceptor>()

        // Works before init here, whereas ARouter's getInstance throws until init has run.
        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun init(application: Application) {
            app = application
            routes.clear()
            interceptors.clear()
            val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES)
            for (activity in info.activities.orEmpty()) {
                val type = Class.forName(activity.name)
                routePath(type)?.let { routes[it] = type }
            }
            // Interceptors come in ServiceLoader order, whereas ARouter orders them by their
            // @Interceptor priority.
            for (interceptor in ServiceLoader.load(IInterceptor::class.java, ARouter::class.java.classLoader)) {
                interceptor.init(app)
                interceptors += interceptor
            }
        }

        /** Runs the interceptors in turn, then starts the route's activity unless one interrupted. */
        internal fun navigate(postcard: Postcard, context: Context?): Any? {
            val type = routes[postcard.path]
            if (type == null) {
                // An unknown path only logs here, whereas ARouter also calls a navigation
                // callback's onLost or a degrade service.
                Log.w("ARouter", "no route for ${postcard.path}")
                return null
            }
            var passed = true
            // Interceptors run on the caller's thread with no timeout, and one that calls neither
            // callback ends the navigation at once; ARouter runs them on a worker thread and
            // interrupts after the postcard's timeout.
            for (interceptor in interceptors) {
                if (!passed) break
                passed = false
                interceptor.process(postcard, object : InterceptorCallback {
                    override fun onContinue(postcard: Postcard) {
                        passed = true
                    }

                    override fun onInterrupt(exception: Throwable?) {}
                })
            }
            if (!passed) return null
            val from = context ?: app
            val intent = Intent(from, type).putExtras(postcard.extras)
            if (postcard.flags != -1) intent.flags = postcard.flags
            if (from !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Starts the activity on the calling thread, whereas ARouter posts the start to the
            // main thread.
            from.startActivity(intent)
            return null
        }

        /** The path of the class's @Route: its retention is CLASS, so it is read from RuntimeInvisibleAnnotations. */
        private fun routePath(type: Class<*>): String? {
            val stream = type.classLoader?.getResourceAsStream(type.name.replace('.', '/') + ".class") ?: return null
            DataInputStream(stream.buffered()).use { input ->
                input.skipBytes(8)
                val pool = arrayOfNulls<Any>(input.readUnsignedShort())
                var i = 1
                while (i < pool.size) {
                    when (input.readUnsignedByte()) {
                        1 -> pool[i] = input.readUTF()
                        5, 6 -> input.skipBytes(8).also { i++ }
                        7, 8, 16, 19, 20 -> input.skipBytes(2)
                        15 -> input.skipBytes(3)
                        else -> input.skipBytes(4)
                    }
                    i++
                }
                input.skipBytes(6)
                input.skipBytes(2 * input.readUnsignedShort())
                repeat(2) { // fields, then methods
                    repeat(input.readUnsignedShort()) {
                        input.skipBytes(6)
                        repeat(input.readUnsignedShort()) { input.skipBytes(2); input.skipBytes(input.readInt()) }
                    }
                }
                repeat(input.readUnsignedShort()) {
                    val name = pool[input.readUnsignedShort()]
                    val length = input.readInt()
                    if (name != "RuntimeInvisibleAnnotations") {
                        input.skipBytes(length)
                        return@repeat
                    }
                    repeat(input.readUnsignedShort()) {
                        val route = pool[input.readUnsignedShort()] == "Lcom/alibaba/android/arouter/facade/annotation/Route;"
                        repeat(input.readUnsignedShort()) {
                            val element = pool[input.readUnsignedShort()]
                            val value = readElement(input, pool)
                            if (route && element == "path") return value as String
                        }
                    }
                }
            }
            return null
        }

        /** One annotation element value: a constant's text (for strings) or null once skipped. */
        private fun readElement(input: DataInputStream, pool: Array<Any?>): Any? {
            when (input.readUnsignedByte().toChar()) {
                's' -> return pool[input.readUnsignedShort()]
                'e' -> input.skipBytes(4)
                '@' -> {
                    input.skipBytes(2)
                    repeat(input.readUnsignedShort()) { input.skipBytes(2); readElement(input, pool) }
                }
                '[' -> repeat(input.readUnsignedShort()) { readElement(input, pool) }
                else -> input.skipBytes(2)
            }
            return null
        }
    }
}
