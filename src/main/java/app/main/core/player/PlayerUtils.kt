package app.main.core.player

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** A screen shows a player only while it is in front (resumed). */
object PlayerUtils {
    @JvmStatic
    fun canShow(owner: LifecycleOwner): Boolean = owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
}
