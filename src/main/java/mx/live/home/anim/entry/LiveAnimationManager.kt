/*
 * A single shared manager keeps one endless scale-and-fade animator per fragment, starting it on
 * attach and cancelling and forgetting it on detach.
 */
package mx.live.home.anim.entry

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import androidx.fragment.app.Fragment

/**
 * The pulsing ring around the home screen's live entry: [attach] starts it on a fragment's view,
 * [detach] stops it. One ring per fragment.
 */
class LiveAnimationManager private constructor() {
    /**
     * Each fragment is held strongly until detach is called for it.
     */
    private val animators = HashMap<Fragment, ObjectAnimator>()

    fun attach(fragment: Fragment, view: View) {
        // A second attach for the same fragment is ignored, even with a different view, until
        // detach removes it.
        if (animators.containsKey(fragment)) return
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.3f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.3f),
            PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
        )
        // Each one-second cycle grows the view from 1 to 1.3 times while fading it out, then
        // restarts from full size and opacity.
        animator.duration = 1000
        animator.repeatCount = ValueAnimator.INFINITE
        animator.start()
        animators[fragment] = animator
    }

    fun detach(fragment: Fragment) {
        animators.remove(fragment)?.cancel()
    }

    companion object {
        private val instance = LiveAnimationManager()

        @JvmStatic
        fun getInstance(): LiveAnimationManager = instance
    }
}
