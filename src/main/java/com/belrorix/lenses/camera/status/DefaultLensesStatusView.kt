/*
 * Shows a loading status as text with a moving highlight. When the width changes, a horizontal
 * dim-bright-dim gradient is built and set as the paint's shader. An endless 0-to-1 animator then
 * shifts that gradient across the text on every frame in onDraw. accept() fades the view in for
 * ly1 models and fades it out for rs1 models. The view starts hidden after inflation, and the
 * animator is cancelled on detach and restarted on attach if the view is visible.
 */
package com.belrorix.lenses.camera.status

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.belrorix.camerakit.R_2
import com.belrorix.camerakit.internal.Be
import com.belrorix.camerakit.internal.Jz0
import com.belrorix.camerakit.internal.ly1
import com.belrorix.camerakit.internal.n7_2
import com.belrorix.camerakit.internal.rs1
import com.belrorix.ui.view.SnapFontTextView

class DefaultLensesStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : SnapFontTextView(context, attrs, 0), Be<n7_2> {

  @JvmField val gradientMatrix = Matrix()
  /**
   * Repeats forever, restarting every 1250 ms; each tick stores the progress and invalidates, so
   * onDraw moves the gradient.
   */
  @JvmField val animator = ValueAnimator.ofFloat(0f, 1f).apply {
    repeatCount = ValueAnimator.INFINITE
    repeatMode = ValueAnimator.RESTART
    duration = 1250L
    interpolator = LinearInterpolator()
    addUpdateListener { animation ->
      animationProgress = animation.animatedValue as Float
      invalidate()
    }
  }

  @JvmField var gradientWidth: Float = 0f
  @JvmField var animationProgress: Float = 0f

  @JvmField val gradientColors: IntArray
  @JvmField val highlightedPercent: Float
  @JvmField val animationScaleFactor: Float

  init {
    val array = context.obtainStyledAttributes(attrs, R_2.styleable.DefaultLensesStatusView)
    try {
      val dimTextColor = array.getColor(R_2.styleable.DefaultLensesStatusView_dimTextColor, Color.TRANSPARENT)
      // The bright middle of the gradient is the text's own default color, so the attribute's dim
      // color only shows toward the edges.
      val highlightedTextColor = textColors.defaultColor
      gradientColors = intArrayOf(dimTextColor, highlightedTextColor, dimTextColor)
      highlightedPercent = Jz0.a(array.getFloat(R_2.styleable.DefaultLensesStatusView_highlightedTextPercent, 0.75f), 1f)
      animationScaleFactor = array.getFloat(R_2.styleable.DefaultLensesStatusView_animationScaleFactor, 1f)
    } finally {
      array.recycle()
    }
  }

  override fun accept(model: n7_2) {
    model.toString()
    when (model) {
      is ly1 -> {
        // Falls back to the loading-lenses string when model.a is null.
        text = model.a ?: resources.getString(R_2.string.lenses_status_loading_lenses)

        animate()
            .withStartAction {
              visibility = View.VISIBLE
              animator.start()
            }
            .setDuration(150)
            .alpha(1f)
            .start()
      }
      is rs1 -> hideStatus(immediate = false)
    }
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    hideStatus(immediate = true)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    if (visibility == View.VISIBLE && !animator.isStarted) {
      animator.start()
    }
  }

  override fun onDetachedFromWindow() {
    animator.cancel()
    super.onDetachedFromWindow()
  }

  fun hideStatus(immediate: Boolean) {
    if (immediate) {
      if (animator.isStarted) {
        animator.cancel()
      }
      // Cancelling any running property animation stops a pending fade from undoing the hidden
      // state.
      animate().cancel()
      visibility = View.GONE
      alpha = 0f
    } else {
      // The fade-out ends by calling the immediate branch, which cancels the shimmer and sets
      // GONE.
      animate()
          .setDuration(100)
          .alpha(0f)
          .withEndAction { hideStatus(immediate = true) }
          .start()
    }
  }

  override fun onDraw(canvas: Canvas) {
    // Slides the highlight gradient across the text according to the animation progress.
    val actualWidth = width * animationScaleFactor
    // Example: width 200 and scale factor 1.5 give actualWidth 300 and extraWidth 100; with
    // gradientWidth 150, the gradient's centre moves from -50 at progress 0 to 250 at progress 1,
    // starting and ending beyond the 0 to 200 text span.
    val extraWidth = actualWidth - width
    val translationX = actualWidth * animationProgress - gradientWidth / 2 - extraWidth / 2
    gradientMatrix.setTranslate(translationX, 0f)
    // Relies on onSizeChanged having already installed the shader.
    paint.shader.setLocalMatrix(gradientMatrix)
    super.onDraw(canvas)
  }

  override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
    super.onSizeChanged(width, height, oldWidth, oldHeight)
    // Rebuilds the gradient only when the width changes, because its length is a fraction of the
    // width.
    if (oldWidth != width) {
      gradientWidth = width * highlightedPercent
      paint.shader = LinearGradient(0f, 0f, gradientWidth, 0f, gradientColors, null, Shader.TileMode.CLAMP)
    }
  }

  companion object {
    const val DEFAULT_VALUE = 0
  }
}
