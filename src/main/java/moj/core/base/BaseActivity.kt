/*
 * Base for screens that report a tag and can ask whether they are still live.
 */
package moj.core.base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle

/** The other app's base screen: its analytics tag and whether it still runs. */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getScreenTag(): String

    /**
     * True from onStart until onStop: a paused but visible screen counts, while a stopped,
     * finishing or destroyed one does not.
     */
    fun isActivityRunning(): Boolean = !isFinishing && !isDestroyed && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
}
