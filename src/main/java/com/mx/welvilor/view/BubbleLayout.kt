/*
 * Draws a filled speech-bubble shape, a rounded rectangle with a downward arrow whose tip touches
 * the bottom edge, behind the children of a ConstraintLayout. The constructor sets sizes and
 * colour from dimension resources, or from the BubbleLayout styleable read by index. onLayout
 * rebuilds the outline path for the current size, and onDraw fills that path before the children
 * are drawn.
 */
package com.mx.welvilor.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.next.innovation.takatak.R
import kotlin.math.roundToInt

class BubbleLayout : ConstraintLayout {
    private val paint = Paint()
    private val path = Path()
    /**
     * Side of the square box that holds each corner arc, so the visible corner radius is half this
     * value.
     */
    private var cornerRadius = 0f //圆角半径
    private var arrowCornerRadius = 0f
    private var arrowWidth = 0f //箭头宽度
    private var arrowHeight = 0f //箭头高度
    private var arrowOffset = 0f //箭头偏移量
    private var arrowCentered = false //箭头是否居中
    private var fillColor: Int = 0 //填充色
    private var strokeWidth = 0f //画笔宽度

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        context.apply {
            cornerRadius = this.resources.getDimension(R.dimen.dp10)
            arrowCornerRadius = this.resources.getDimension(R.dimen.dp3)
            arrowWidth = this.resources.getDimension(R.dimen.dp20)
            arrowHeight = this.resources.getDimension(R.dimen.dp10)
            arrowOffset = this.resources.getDimension(R.dimen.dp30)
            arrowCentered = true
            fillColor = Color.RED
            strokeWidth = this.resources.getDimension(R.dimen.dp3)
        }
        attrs?.apply {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BubbleLayout)

            with(context.resources) {
                // Doubled because the value is used as the arc box size; the dp8 default gives a
                // 16dp box and so an 8dp corner radius.
                cornerRadius = typedArray.getDimension(6,
                        getDimension(R.dimen.dp8)) * 2

                arrowCornerRadius = typedArray.getDimension(3,
                        getDimension(R.dimen.dp3))

                arrowWidth = typedArray.getDimension(4,
                        getDimension(R.dimen.dp20))

                arrowHeight = typedArray.getDimension(1,
                        getDimension(R.dimen.dp10))

                arrowOffset = typedArray.getDimension(2,
                        getDimension(R.dimen.dp30))

                arrowCentered = typedArray.getBoolean(0, true)

                strokeWidth = typedArray.getDimension(8,
                        getDimension(R.dimen.dp3))

                // Without attributes the earlier values stay, including the red fill; with
                // attributes the fill falls back to transparent.
                fillColor = typedArray.getColor(5, Color.TRANSPARENT)
            }
            typedArray.recycle()
        }
        paint.isAntiAlias = true
        paint.strokeWidth = strokeWidth
        paint.color = fillColor
        paint.style = Paint.Style.FILL
        // A ViewGroup skips onDraw unless told it draws.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawPath(path, paint)
    }

    /**
     * Not centred, with cornerRadius 16, arrowOffset 30 and arrowWidth 20, the centre is at x =
     * 56; centred on a 300-wide view it is at 150.
     */
    private fun arrowCenterX(): Float {
        return if (arrowCentered) {
            width / 2f
        } else {
            cornerRadius + arrowOffset + arrowWidth / 2
        }
    }

    /**
     * Top of the bottom corner arcs' box; the body's bottom edge is this plus cornerRadius, that
     * is height minus arrowHeight, which leaves arrowHeight for the arrow.
     */
    private fun arrowBottomY(): Float {
        return height - arrowHeight - cornerRadius
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Each layout builds the outline again for the current size.
        path.reset()
        //左上角圆角
        path.addArc(0f, 0f, cornerRadius, cornerRadius, -180f, 90f)
        path.lineTo(width - cornerRadius, 0f)
        //右上角
        path.arcTo(width - cornerRadius, 0f, width.toFloat(), cornerRadius, -90f, 90f, false)
        path.lineTo(width.toFloat(), arrowBottomY())
        //右下角
        path.arcTo(width - cornerRadius, arrowBottomY(), width.toFloat(),
                arrowBottomY() + cornerRadius, 0f, 90f, false)
        //箭头
        var arrowRightX = if (arrowCentered) width / 2f + arrowWidth / 2 else
            cornerRadius + arrowOffset + arrowWidth
        // The arrow leaves the body's bottom edge at arrowRightX and returns at arrowLeftX,
        // arrowWidth apart.
        path.lineTo(arrowRightX, arrowBottomY() + cornerRadius)
        //箭头尖端圆弧
        val radianOffsetY = arrowCornerRadius / 2 / Math.sqrt(2.0).toFloat()
        val bottomOffsetY = arrowCornerRadius / 2 - radianOffsetY
        // Half the arrow's opening angle in degrees; arrowWidth 20 and arrowHeight 10 give atan(1)
        // = 45, so the arc runs from 45° through 90° to 135°, its lower part.
        val arrowAngle = (Math.atan((arrowWidth / 2 / arrowHeight).toDouble()) * 180 / Math.PI).roundToInt()
        path.lineTo(arrowCenterX() + radianOffsetY, height - bottomOffsetY)
        path.arcTo(arrowCenterX() - arrowCornerRadius / 2, height - arrowCornerRadius,
                arrowCenterX() + arrowCornerRadius / 2, height.toFloat(), 90 - arrowAngle.toFloat(),
                2 * arrowAngle.toFloat(), false)
        path.lineTo(arrowCenterX() - radianOffsetY, height - bottomOffsetY)
        var arrowLeftX = if (arrowCentered) width / 2f - arrowWidth / 2 else
            cornerRadius + arrowOffset
        path.lineTo(arrowLeftX, arrowBottomY() + cornerRadius)
        path.lineTo(cornerRadius, arrowBottomY() + cornerRadius)
        //左下角圆角
        path.arcTo(0f, arrowBottomY(), cornerRadius, arrowBottomY() + cornerRadius, 90f, 90f,
                false)
        path.close()
    }
}
