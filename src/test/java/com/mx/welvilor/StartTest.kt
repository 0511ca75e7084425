package com.mx.welvilor

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The start command (see README): runs the stand-in server, starts the app from the manifest's
 * launcher and follows each screen it opens; prints each screen's visible texts and writes
 * target/start/<n>-<screen>.png and .txt (the view tree).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartTest {

    @Test
    fun startFromTheLauncher() {
        val server = standInProcess()
        try {
            val app = RuntimeEnvironment.getApplication()
            val out = File("target/start").apply { mkdirs() }
            // This is null when the manifest has no launcher activity; the loop then never runs
            // and the assertion fails.
            var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            var n = 0
            val screens = ArrayList<String>()
            while (intent != null && n < 5) {
                val info = app.packageManager.resolveActivity(intent, 0)
                if (info == null) {
                    println("[start] nothing in the build answers $intent")
                    break
                }
                // asSubclass throws if the resolved class is not an Activity.
                val cls = Class.forName(info.activityInfo.name).asSubclass(Activity::class.java)
                val activity = Robolectric.buildActivity(cls, intent).setup().get()
                settle()
                n++
                screens += cls.simpleName
                show(activity, File(out, "$n-${cls.simpleName}"))
                // Takes the next intent the app passed to startActivity, or null, which ends the
                // walk.
                intent = shadowOf(app).nextStartedActivity
            }
            assertTrue(screens.isNotEmpty())
        } finally {
            server.destroy()
        }
    }

    /**
     * Runs the main looper 21 times with 50 ms real sleeps in between, about one second in all, so
     * results posted from other threads are handled.
     */
    private fun settle() {
        repeat(20) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        ShadowLooper.idleMainLooper()
    }

    private fun show(activity: Activity, file: File) {
        val root = activity.window.decorView
        val texts = ArrayList<String>()
        val tree = StringBuilder()
        walk(root, 0, texts, tree)
        println("[start] screen ${activity.javaClass.simpleName}${if (activity.isFinishing) " (finishing)" else ""}: $texts")
        File(file.path + ".txt").writeText(tree.toString())
        // A window that is not laid out has zero size and no bitmap can be made from it; the .txt
        // dump is still written.
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(file.path + ".png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    private fun walk(view: View, depth: Int, texts: MutableList<String>, tree: StringBuilder) {
        // Returning here skips the whole subtree, so children of a GONE or INVISIBLE parent are
        // never listed.
        if (view.visibility != View.VISIBLE) return
        // Only positive ids are looked up, and runCatching turns a failed lookup into no id.
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        if (text != null) texts += text
        // Each level adds two spaces. For example, a TextView with id title at depth 2 prints as
        // four spaces, then TextView #title "Hi".
        tree.append("  ".repeat(depth)).append(view.javaClass.simpleName)
        if (id != null) tree.append(" #").append(id)
        if (text != null) tree.append(" \"").append(text).append('"')
        tree.append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i), depth + 1, texts, tree)
    }
}
