/*
 * Reads a stored setting, parses it into hour, minute and second parts, and shows a three-wheel
 * picker inline inside this frame with those parts preselected. The constructor inflates the
 * layout, builds the binding and computes selectedTime before calling setUpPicker, which needs
 * selectedTime set because it copies it into the picker config. setUpPicker fills a PickerConfig,
 * builds a PickerDialog from it, gives each wheel its own option list from isLiveMode, moves the
 * wheels to the configured positions and adds the picker's root view to the binding's root.
 * getSelectedItem returns whatever triple selectedTime holds.
 */
package com.mx.dalsano.anchor.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.modules.common.picker.adapter.PickerAdapter
import app.modules.common.picker.config.PickerConfig
import app.modules.common.picker.view.FirstColumnListener
import app.modules.common.picker.view.PickerDialog
import app.modules.common.picker.view.PickerViews
import app.modules.common.picker.view.SecondColumnListener
import app.modules.common.picker.view.ThirdColumnListener
import app.modules.live.SettingHelper
import app.modules.live.config.isLiveMode
import app.modules.live.config.listeners.hideAlbumButtons
import app.modules.live.config.listeners.hideBeautyPanel
import app.modules.live.config.listeners.hideRecordControls
import app.modules.live.databinding.LiveTimeSelectBinding
import com.mx.welvilor.whellview.view.WheelView
import com.next.innovation.takatak.R
import java.util.Objects

class LiveTimeSelectView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs, 0) {
    private var binding: LiveTimeSelectBinding
    /**
     * Wheel positions for the first, second and third columns, in that order; it starts as (0, 0,
     * 0) and is replaced from the setting before setUpPicker reads it.
     */
    private var selectedTime: Triple<Int, Int, Int>

    fun getSelectedItem() = selectedTime
    init {
        val root = LayoutInflater.from(getContext())
            .inflate(R.layout.layout_live_time_select, this, false)
        addView(root)
        Objects.requireNonNull(root, "rootView")
        val layout = root as ConstraintLayout
        binding = LiveTimeSelectBinding(layout, layout)
        selectedTime = Triple(0, 0, 0)

        val maxHours = isLiveMode.parse(SettingHelper.getSetting("live_select_time")).time
        // The caps bound each preselected position, so a parsed minutes value of 30 becomes 5 and
        // a seconds value of 3 becomes 1.
        val selectedHours = maxHours.hours.coerceAtMost(11)
        val selectedMinutes = maxHours.minutes.coerceAtMost(5)
        val selectedSeconds = maxHours.seconds.coerceAtMost(1)
        selectedTime = Triple(selectedHours, selectedMinutes, selectedSeconds)

        setUpPicker()
    }

    private fun setUpPicker() {
        val pickerContext = context
        val selectListener = hideAlbumButtons(this)
        val config = PickerConfig(1)
        config.context = pickerContext
        config.selectListener = selectListener
        config.backgroundColor = ContextCompat.getColor(context, R.color.transparent)
        val customListener = hideBeautyPanel.INSTANCE
        config.layoutRes = R.layout.layout_time_line_pickerview
        config.customListener = customListener
        config.textColorCenter = Color.WHITE
        config.contentTextSize = 20
        config.textColorOut = ContextCompat.getColor(context, R.color.white_a60)
        config.visibleItemCount = 3
        config.dividerType = WheelView.DividerType.CUSTOM
        config.dividerHeight = resources.getDimensionPixelOffset(R.dimen.dp65)
        config.dividerColor = ContextCompat.getColor(context, R.color.gray_d8_a20)
        config.lineSpacingMultiplier = 3.0f
        // With showAsDialog false, the picker's root view is later added to this inflated
        // ConstraintLayout rather than shown in a dialog.
        config.decorView = binding.rootView
        config.primaryTypeface = ResourcesCompat.getFont(context, R.font.font_roboto_bold)
        config.secondaryTypeface = ResourcesCompat.getFont(context, R.font.font_roboto_regular)
        // These three values are read back from picker.config after the adapters are set, so they
        // decide where each wheel finally rests.
        config.selectedOption1 = selectedTime.first
        config.selectedOption2 = selectedTime.second
        config.selectedOption3 = selectedTime.third
        config.selectChangeListener = hideRecordControls(this)
        config.outSideColor = ContextCompat.getColor(context, R.color.transparent)
        config.cancelable = false
        config.showAsDialog = false
        // Non-cyclic wheels stop at the first and last items instead of wrapping around.
        config.cyclic1 = false
        config.cyclic2 = false
        config.cyclic3 = false
        val picker = PickerDialog<Any>(config)

        // the three wheels are independent, each with its own option list
        val firstOptions = isLiveMode.firstOptions
        val secondOptions = isLiveMode.secondOptions
        val thirdOptions = isLiveMode.thirdOptions
        val views: PickerViews = picker.pickerViews
        // With linkage off, the positioning step below moves all three wheels straight to the
        // configured options.
        views.linkage = false
        views.firstWheel.setAdapter(PickerAdapter(firstOptions))
        views.firstWheel.setCurrentItem(0)
        // A null list leaves the wheel without an adapter, and the visibility checks below set it
        // to GONE.
        if (secondOptions != null) {
            views.secondWheel.setAdapter(PickerAdapter(secondOptions))
        }
        views.secondWheel.setCurrentItem(views.secondWheel.getCurrentItem())
        if (thirdOptions != null) {
            views.thirdWheel.setAdapter(PickerAdapter(thirdOptions))
        }
        views.thirdWheel.setCurrentItem(views.thirdWheel.getCurrentItem())
        views.firstWheel.setIsOptions(true)
        views.secondWheel.setIsOptions(true)
        views.thirdWheel.setIsOptions(true)
        // Item listeners are attached only when the views carry a selectChangeListener, and for
        // the second and third columns only when their option lists exist.
        if (views.selectChangeListener != null) {
            views.firstWheel.setOnItemSelectedListener(FirstColumnListener(views))
        }
        if (secondOptions == null) {
            views.secondWheel.visibility = View.GONE
        } else {
            views.secondWheel.visibility = View.VISIBLE
            if (views.selectChangeListener != null) {
                views.secondWheel.setOnItemSelectedListener(SecondColumnListener(views))
            }
        }
        if (thirdOptions == null) {
            views.thirdWheel.visibility = View.GONE
        } else {
            views.thirdWheel.visibility = View.VISIBLE
            if (views.selectChangeListener != null) {
                views.thirdWheel.setOnItemSelectedListener(ThirdColumnListener(views))
            }
        }

        // Example: selectedTime (2, 5, 1) puts the three wheels at indices 2, 5 and 1.
        val currentViews: PickerViews? = picker.pickerViews
        if (currentViews != null) {
            val pickerConfig = picker.config
            val option1 = pickerConfig.selectedOption1
            val option2 = pickerConfig.selectedOption2
            val option3 = pickerConfig.selectedOption3
            if (!currentViews.linkage) {
                currentViews.firstWheel.setCurrentItem(option1)
                currentViews.secondWheel.setCurrentItem(option2)
                currentViews.thirdWheel.setCurrentItem(option3)
            }
        }

        if (picker.config.showAsDialog) {
            picker.dialog?.show()
        } else if (!picker.isShowing()) {
            // attach the picker inline to this view's layout
            picker.showing = true
            val rootView = picker.rootView
            picker.config.decorView.addView(rootView)
            picker.rootView.requestFocus()
        }
    }
}
