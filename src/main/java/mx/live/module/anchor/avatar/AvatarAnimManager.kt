/*
 * A single shared manager keeps one endless shrink-and-return pulse per avatar view. pause, resume
 * and stop act on that view's animator and do nothing for an avatar never bound. The animator may
 * move a target view other than the avatar it is filed under.
 */
package mx.live.module.anchor.avatar

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import java.util.WeakHashMap

/** The pulse of a live anchor's avatar: one repeating animation per avatar view. */
class AvatarAnimManager private constructor() {
    /**
     * Weak keys let an entry go once its avatar view is no longer referenced elsewhere.
     */
    private val animators = WeakHashMap<View, ObjectAnimator>()

    /** Starts pulsing [target] for [avatar] and shows the live sign. */
    fun bind(avatar: View, target: View, liveSign: View?) {
        // Rebinding an avatar first cancels its old pulse and resets that target's scale, so two
        // pulses never run for one avatar.
        release(avatar)
        liveSign?.visibility = View.VISIBLE
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            target,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.9f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.9f, 1f)
        ).apply {
            // Each 1.2-second cycle scales the target down to 0.9 and back to 1.
            duration = 1200
            repeatCount = ValueAnimator.INFINITE
        }
        animators[avatar] = animator
        animator.start()
    }

    fun pause(avatar: View) {
        animators[avatar]?.pause()
    }

    fun resume(avatar: View) {
        animators[avatar]?.resume()
    }

    /** Stops the pulse and puts the avatar back to its size. */
    fun stop(avatar: View) {
        // The entry stays after a stop, and resume does not restart a cancelled animator; only
        // bind starts the pulse again.
        animators[avatar]?.let {
            it.cancel()
            (it.target as? View)?.apply { scaleX = 1f; scaleY = 1f }
        }
    }

    fun release(avatar: View) {
        stop(avatar)
        animators.remove(avatar)
    }

    companion object {
        private val instance = AvatarAnimManager()

        @JvmStatic
        fun getInstance(): AvatarAnimManager = instance
    }
}
