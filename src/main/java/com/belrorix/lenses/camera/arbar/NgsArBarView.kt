/*
 * Drives a bar of four labelled buttons and a close icon from two inputs: an ArBarConfiguration
 * passed to configure, and ArBarViewModel states passed to accept. Label colors and the entrance
 * slide distance come from XML attributes in init, and the child views are bound in
 * onFinishInflate, so configure and accept must only run after inflation. Each visible state marks
 * one button selected and dims and recolors the rest. The animated flag carries entrance state
 * between accept calls, so only the first visible state after a hidden one plays the
 * fade-and-slide entrance.
 */
package com.belrorix.lenses.camera.arbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import com.belrorix.camerakit.R
import com.belrorix.camerakit.internal.ArBarBrowseSelected
import com.belrorix.camerakit.internal.ArBarConfigurable
import com.belrorix.camerakit.internal.ArBarConfiguration
import com.belrorix.camerakit.internal.ArBarCreateSelected
import com.belrorix.camerakit.internal.ArBarExplorerSelected
import com.belrorix.camerakit.internal.ArBarFirstButtonSelected
import com.belrorix.camerakit.internal.ArBarHidden
import com.belrorix.camerakit.internal.ArBarScanSelected
import com.belrorix.camerakit.internal.ArBarView
import com.belrorix.camerakit.internal.ArBarViewLazyInitializer
import com.belrorix.camerakit.internal.ArBarViewModel
import com.belrorix.camerakit.internal.ArBarVisibleViewModel
import com.belrorix.camerakit.internal.EventStream
import tinting.DrawableTint

class NgsArBarView
    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : LinearLayout(context, attrs, 0),
        ArBarView,
        ArBarConfigurable {
        // Pixels the buttons start below their resting place on entrance; stays 0 when no
        // attributes are given, so the entrance then only fades.
        private var translationOffset: Float = 0f
        // Both label colors are read from XML in init and stay 0 when the attribute is missing.
        private var unselectedColor: Int = 0
        private var selectedColor: Int = 0

        private lateinit var createButton: TextView
        private lateinit var scanButton: TextView
        private lateinit var browseButton: TextView
        private lateinit var explorerButton: TextView
        private lateinit var closeButton: AppCompatImageView
        // Created lazily on the first events() call, where its value is cast to EventStream.
        private val stateHolder = lazy(ArBarViewLazyInitializer(this, 1))

        // Set once the entrance has played for the current visible run and cleared by ArBarHidden,
        // so the next visible state replays it.
        private var animated: Boolean = false
        // Copied from the configuration; it also decides whether the close icon takes part in the
        // entrance.
        private var closeEnabled = false
        // Used for every unselected button; configure replaces it only when the configuration
        // supplies a value.
        private var unselectedAlpha: Float = 0.6f

        override fun events(): EventStream = stateHolder.value as EventStream

        override fun configure(value: Any?) {
            // Any other type throws ClassCastException here.
            val model = value as ArBarConfiguration
            val alpha = model.unselectedAlpha
            // A null alpha keeps the previous value, so a configuration without one after a
            // configuration with 0.4 leaves 0.4 in place.
            if (alpha != null) {
                unselectedAlpha = alpha.toFloat()
            }

            // Recolors the labels for their current selection state, using the color fields
            // through the default arguments.
            setButtonAlpha()

            DrawableTint.Compat.setTintList(closeButton.drawable, null)
            closeEnabled = model.closeEnabled
            // GONE also takes the icon out of the bar's layout.
            closeButton.visibility = if (closeEnabled) View.VISIBLE else View.GONE

            createButton.text = model.firstButtonText
            // The icon goes in the top slot, above the label text.
            createButton.setCompoundDrawablesWithIntrinsicBounds(
                null,
                resources.getDrawable(model.firstButtonIcon),
                null,
                null)
        }

        override fun accept(value: Any?) {
            val viewModel = value as ArBarViewModel

            "accept, viewModel=$viewModel"

            val translationOffset = this.translationOffset

            // Badges are refreshed on every visible state through the activated flag, and the
            // content description mirrors it, for example "badged=true".
            if (viewModel is ArBarVisibleViewModel) {
                explorerButton.isActivated = viewModel.isExplorerBadged()
                explorerButton.contentDescription = "badged=${viewModel.isExplorerBadged()}"
                createButton.isActivated = viewModel.isFirstButtonBadged()
                createButton.contentDescription = "first_button_badged=${viewModel.isFirstButtonBadged()}"

                if (!animated) {
                    animated = true
                    setVisibility(View.VISIBLE)
                    val selectedView = viewModel.viewFor()

                    val allViews = listOf(
                        createButton,
                        scanButton,
                        browseButton,
                        explorerButton)
                    // Each button starts at alpha 0, shifted down by the offset, and animates back
                    // to 0 with full alpha when it is the selected button, or with unselectedAlpha
                    // otherwise.
                    allViews.forEach { view ->
                        view.applyStartStateForEntrance(selectedView, translationOffset)
                    }
                    // The close icon joins the entrance only when enabled, matching its GONE
                    // visibility otherwise.
                    if (closeEnabled) {
                        closeButton.applyStartStateForEntrance(
                            selectedView,
                            translationOffset)
                    }
                }
            }

            // Runs after the entrance setup in the same call, so the selection pass also applies
            // on the entrance frame.
            when (viewModel) {
                is ArBarVisibleViewModel -> {
                    val selectedView = viewModel.viewFor()

                    // The bar copies the selected button's content description, which is the badge
                    // text set above for the create and explorer buttons.
                    contentDescription = selectedView.contentDescription
                    val allViews = listOf(
                        createButton,
                        scanButton,
                        browseButton,
                        explorerButton)
                    // Clearing every button first and then selecting one leaves exactly one
                    // selected button, even when the selection moves.
                    allViews.forEach { view ->
                        view.deselected()
                    }

                    selectedView.selected()
                }
                is ArBarHidden -> {
                    animated = false
                    // INVISIBLE, unlike GONE, keeps the bar's space in the layout.
                    setVisibility(View.INVISIBLE)
                }
            }
        }

        // Both ArBarCreateSelected and ArBarFirstButtonSelected map to the create button; any
        // other visible model throws.
        private fun ArBarVisibleViewModel.viewFor(): TextView {
            val view = when (this) {
                is ArBarCreateSelected -> createButton
                is ArBarFirstButtonSelected -> createButton
                is ArBarScanSelected -> scanButton
                is ArBarBrowseSelected -> browseButton
                is ArBarExplorerSelected -> explorerButton
                else -> throw NoWhenBranchMatchedException()
            }
            return view
        }

        // Sets the pre-entrance state and starts the animation; the target alpha depends on
        // whether this button is the selected one.
        private fun TextView.applyStartStateForEntrance(selectedView: TextView?, translationOffset: Float) {
            alpha = 0f
            translationY = translationOffset
            animate()
                .alpha(
                    if (this == selectedView) {
                        1f
                    } else {
                        unselectedAlpha
                    })
                .translationY(0f)
        }

        private fun TextView.selected() {
            isSelected = true
            alpha = 1f
            tintLabel(selectedColor)
        }

        private fun TextView.deselected() {
            isSelected = false
            alpha = unselectedAlpha
            tintLabel(unselectedColor)
        }

        // Sets the text color and clears the tint on the first compound drawable (the left slot),
        // skipping it when that slot is empty.
        private fun TextView.tintLabel(@ColorInt color: Int) =
            apply {
                setTextColor(color)
                compoundDrawables.firstOrNull()?.let { drawable -> DrawableTint.setTintList(drawable, null) }
            }

        // Only recolors labels by their current isSelected flag; alpha is left to selected and
        // deselected.
        private fun setButtonAlpha(selectedColor: Int = this.selectedColor, unselectedColor: Int = this.unselectedColor) {
            val allViews = listOf(
                createButton,
                scanButton,
                browseButton,
                explorerButton)
            allViews.forEach { view ->
                if (view.isSelected) {
                    view.tintLabel(selectedColor)
                } else {
                    view.tintLabel(unselectedColor)
                }
            }
        }

        // Unlike the button version, the close icon always fades to full alpha, whatever is
        // selected.
        private fun AppCompatImageView.applyStartStateForEntrance(selectedView: TextView?, translationOffset: Float) {
            alpha = 0f
            translationY = translationOffset
            animate()
                .alpha(1f)
                .translationY(0f)
        }

        // Binds the children; calling configure or accept before this touches uninitialized
        // lateinit properties and throws UninitializedPropertyAccessException.
        override fun onFinishInflate() {
            super.onFinishInflate()

            createButton = findViewById(R.id.lenses_ar_bar_create)
            scanButton = findViewById(R.id.lenses_ar_bar_scan)
            closeButton = findViewById(R.id.lenses_ar_bar_close)
            browseButton = findViewById(R.id.lenses_ar_bar_browse)
            explorerButton = findViewById(R.id.lenses_ar_bar_explorer)
        }

        // Declared after all property initializers, so the values it assigns are not reset by
        // their defaults.
        init {
            if (attrs != null) {
                val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NgsArBarView)
                try {
                    unselectedColor = typedArray.getColor(R.styleable.NgsArBarView_unselectedLabelColor, 0)
                    selectedColor = typedArray.getColor(R.styleable.NgsArBarView_selectedLabelColor, 0)
                    // The slide distance comes from a dimension resource, not from the XML
                    // attributes.
                    this.translationOffset = resources.getDimensionPixelOffset(R.dimen.lenses_camera_ar_bar_item_view_translation_y_ngs).toFloat()
                } finally {
                    // Recycled in finally so the TypedArray is released even when a read throws.
                    typedArray.recycle()
                }
            }
        }
    }
