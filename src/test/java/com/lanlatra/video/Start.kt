/*
 * A runnable harness rather than a check. It starts the backend, signs in a user if asked,
 * launches the screen named by system properties, and replays scripted actions on it. After the
 * launch and after every action, it follows any activity the screen started, prints the visible
 * texts, the showing dialog and any new toast, and writes a PNG of the window into target/. Native
 * graphics mode makes that drawing render real pixels, and the qualifier gives every run the same
 * screen size.
 */
package com.lanlatra.video

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dueeeke.videoplayer.player.VideoView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The start command (not a test; run only by name): `mvn -B test -Dtest=Start -Dscreen=<activity class>
 * [-Dextras=key=value,key:int=1,key:bool=true] [-Dactions="type:<id>=<text>;click:<id>;tap:<text>"] [-Duser=<id>]`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
class Start {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * How many toasts were already reported, so show prints only one raised since the previous
     * step.
     */
    private var toasts = 0

    @Test
    fun start() {
        val backend = startBackend()
        System.getProperty("user")?.let { backend.signInAs(it.toLong()) }
        val intent = Intent(app, Class.forName(System.getProperty("screen")))
        // Each comma-separated pair is key[:type]=value: "ep:int=3" puts the Int 3 under "ep", and
        // "name=x" has no type, so it puts the String "x" under "name". A pair without '=' fails
        // the destructuring.
        System.getProperty("extras").orEmpty().split(',').filter { it.isNotBlank() }.forEach {
            val (key, value) = it.split('=', limit = 2)
            when (key.substringAfter(':', "")) {
                "int" -> intent.putExtra(key.substringBefore(':'), value.toInt())
                "bool" -> intent.putExtra(key.substringBefore(':'), value.toBoolean())
                else -> intent.putExtra(key, value)
            }
        }
        var activity = launch(intent)
        show(activity, "start")
        System.getProperty("actions").orEmpty().split(';').filter { it.isNotBlank() }.forEach { action ->
            val (verb, arg) = action.split(':', limit = 2)
            val name = arg.substringBefore('=')
            // A showing dialog receives the actions instead of the activity behind it.
            val root = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: activity.window.decorView
            val view = (if (verb == "tap") root.findViewByText(arg) else root.findViewById<View>(app.resources.getIdentifier(name, "id", app.packageName)))
                ?: error("no view $name")
            // Climbs from the view to the nearest ancestor that has a click listener, so tapping a
            // label inside a clickable row clicks the row.
            val target = generateSequence(view) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() } ?: view
            // performClick runs a disabled view's listener too, which a person cannot
            if (verb == "type") (view as EditText).setText(arg.substringAfter('='))
            else if (target.isEnabled) target.performClick() else println("$arg is disabled")
            // 50 rounds of 40 ms, about 2 s, for the backend to answer and for posted work to run.
            settle(50)
            // Moves on to any screen the action started.
            activity = follow(activity)
            show(activity, action)
        }
        backend.stop()
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): Activity =
        follow(launch(Class.forName(intent.component!!.className) as Class<Activity>, intent).also { settle(50) })

    /** The screen that the last one started (also one that hands over at its start), else that one. */
    private fun follow(activity: Activity): Activity = shadowOf(app).nextStartedActivity?.let {
        println("started ${it.component?.className} ${it.extras?.keySet()?.associateWith { k -> it.extras!!.get(k) }}")
        if (it.component != null) launch(it) else null
    } ?: activity

    private fun show(activity: Activity, step: String) {
        println("== after $step: ${activity.javaClass.simpleName}")
        texts(activity.window.decorView, "")
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { println("dialog:"); texts(it.window!!.decorView, "  ") }
        if (ShadowToast.shownToastCount() > toasts) println("toast: ${ShadowToast.getTextOfLatestToast()}")
        toasts = ShadowToast.shownToastCount()
        val root = activity.window.decorView
        // Bitmap.createBitmap rejects zero sizes, so a window not yet laid out still gets a 1 × 1
        // image.
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Named by screen class, so a later step on the same screen overwrites the file.
        val file = File("target/${activity.javaClass.simpleName}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    private fun texts(view: View, indent: String) {
        // Hidden subtrees print nothing.
        if (!view.isShown) return
        if (view is VideoView) println("${indent}video: ${view.url} at ${view.currentPosition} ms, speed ${view.speed}")
        if (view is TextView) {
            // getResourceEntryName throws for ids that are not resources, hence runCatching.
            val id = if (view.id == View.NO_ID) "" else runCatching { app.resources.getResourceEntryName(view.id) + ": " }.getOrDefault("")
            // An empty field shows its hint instead.
            val text = view.text.ifEmpty { view.hint ?: "" }
            if (text.isNotEmpty()) println("$indent$id$text" + if (view.isSelected) " (selected)" else "")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), indent)
    }
}
