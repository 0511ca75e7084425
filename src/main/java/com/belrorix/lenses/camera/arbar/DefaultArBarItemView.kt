/*
 * Inflates a layout holding an icon and a title, fills them from XML attributes, and swaps the
 * icon between a plain and a badged drawable on request. Touch handling grows the view to 1.2x on
 * press and shrinks it back on release or cancel, each over 100 ms, and only a release fires a
 * click.
 */
package com.belrorix.lenses.camera.arbar

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout

import com.belrorix.camerakit.R
import com.belrorix.imageloading.view.SnapImageView
import com.belrorix.ui.view.SnapFontTextView

/**
 * Default implementation of AR Bar button view.
 * Can contain picture icon, badged icon and title.
 */
class DefaultArBarItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    attributeSetId: Int = 0
) : FrameLayout(context, attrs, 0) {

    private val icon: SnapImageView
    val title: SnapFontTextView

    private var iconResId: Int = 0
    private var badgedIconResId: Int = 0
    /**
     * Records the last badge state applied, so updateContent calls setImageResource only when that
     * state changes; it starts false, matching the plain icon set in init.
     */
    private var selected: Boolean = false

    /**
     * Keeps the running scale animation so the next touch phase can cancel it before starting its
     * own.
     */
    private var animator: ViewPropertyAnimator? = null

    init {
        View.inflate(context, R.layout.lenses_camera_ar_bar_item_view, this)

        icon = findViewById(R.id.lenses_camera_ar_bar_item_icon)
        title = findViewById(R.id.lenses_camera_ar_bar_item_title)

        // Without attributes both icon ids stay 0 and the icon and title keep whatever the
        // inflated layout gives them.
        attrs?.let {
            val a = context.obtainStyledAttributes(attrs, R.styleable.DefaultArBarItemView, 0, 0)

            iconResId = a.getResourceId(R.styleable.DefaultArBarItemView_arbar_icon, 0)
            badgedIconResId = a.getResourceId(R.styleable.DefaultArBarItemView_arbar_icon_badged, 0)
            // A missing attribute reads as 0, which is skipped so the layout's own image is left
            // in place.
            if (iconResId != 0) icon.setImageResource(iconResId)

            val titleResourceId = a.getResourceId(R.styleable.DefaultArBarItemView_arbar_title, 0)
            if (titleResourceId != 0) title.setText(titleResourceId)

            a.recycle()
        }

        title.setTypefaceStyle(Typeface.BOLD)
    }

    /** Switches between the plain and the badged icon when the badge state changes. */
    fun updateContent(badged: Boolean) {
        if (selected != badged) {
            icon.setImageResource(if (badged) badgedIconResId else iconResId)
            selected = badged
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Scale snaps to 1 first, so a press that interrupts a running shrink still grows
                // from normal size instead of from a midpoint.
                scaleX = 1f; scaleY = 1f
                animator?.cancel()
                animator = animate().setDuration(100)
                    .scaleX(1.2f).scaleY(1.2f)
                true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Snaps to the pressed size before shrinking, for the same reason as on press.
                scaleX = 1.2f; scaleY = 1.2f
                animator?.cancel()
                animator = animate().setDuration(100)
                    .scaleX(1f).scaleY(1f)
                // Only a release triggers a click; a cancel just restores the scale.
                if (event.action == MotionEvent.ACTION_UP) performClick()
                true
            }
            else -> false
        }
    }
}
