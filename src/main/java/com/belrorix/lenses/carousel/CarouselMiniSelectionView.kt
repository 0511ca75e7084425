/*
 * A frame that shows a circular or square mini selection marker and animates between them
 * according to a SelectionState. setState ignores repeats, cancels whatever animator is still
 * running and starts a new one: both markers are animated together for HIDDEN and DISABLED, and
 * only the matching marker for CIRCULAR or SQUARE, with a callback attached in each case. The
 * marker views are looked up at inflation, and setSelectionVisibility switches them between
 * VISIBLE and GONE.
 */
package com.belrorix.lenses.carousel

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.belrorix.camerakit.R
import com.belrorix.camerakit.internal.AnimatorHelpers
import com.belrorix.camerakit.internal.CircularSelectionCallback
import com.belrorix.camerakit.internal.SelectionHideCallback
import com.belrorix.camerakit.internal.SelectionState
import com.belrorix.camerakit.internal.SquareSelectionCallback

class CarouselMiniSelectionView(context: Context,
                                attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    private lateinit var circularSelection: View
    private lateinit var squareSelection: View

    /**
     * Starts as DISABLED, so a first setState(DISABLED) does nothing.
     */
    var currentState: SelectionState = SelectionState.DISABLED

    companion object {
        internal fun setSelectionVisibility(
                view: CarouselMiniSelectionView,
                circularVisibility: Boolean,
                squareVisibility: Boolean
        ) {
            // GONE rather than INVISIBLE, so a hidden marker takes no layout space.
            view.circularSelection.visibility = if (circularVisibility) View.VISIBLE else View.GONE
            view.squareSelection.visibility = if (squareVisibility) View.VISIBLE else View.GONE
        }
    }

    /**
     * Only the most recently started animator is kept, which lets setState cancel it before
     * starting the next.
     */
    private var currentAnimator: Animator? = null

    fun setState(state: SelectionState) {
        if (currentState == state) {
            return
        }

        currentState = state

        // Cancelling first keeps an older animation from running alongside the new one.
        currentAnimator?.cancel()

        when (state) {
            SelectionState.HIDDEN, SelectionState.DISABLED -> {

                val animationSet = AnimatorSet()
                val circ = AnimatorHelpers.createAnimator(circularSelection, 0f, 0L)

                val sq = AnimatorHelpers.createAnimator(squareSelection, 0f, 0L)

                animationSet.playTogether(circ, sq)

                AnimatorHelpers.addSetListener(animationSet, SelectionHideCallback(this, 2))
                currentAnimator = animationSet
            }
            SelectionState.CIRCULAR -> {
                val animator = AnimatorHelpers.createAnimator(circularSelection, 1f, 100L)

                AnimatorHelpers.addAnimatorListener(animator, CircularSelectionCallback(this, 0))
                currentAnimator = animator
            }
            SelectionState.SQUARE -> {
                val animator = AnimatorHelpers.createAnimator(squareSelection, 1f, 100L)

                AnimatorHelpers.addAnimatorListener(animator, SquareSelectionCallback(this, 0))
                currentAnimator = animator
            }
            else -> {
            }
        }

        currentAnimator?.start()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Both lateinit markers must be found here before setState or setSelectionVisibility runs,
        // or accessing them throws.
        circularSelection = findViewById(R.id.circular_mini_selection_view)
        squareSelection = findViewById(R.id.square_mini_selection_view)
    }

}
