/*
 * Builds the rows in show() each time, from fields set beforehand: one TextView per item, using
 * selectTitle as a string resource, plus an optional cancel row. A tap dismisses the sheet before
 * calling the row's action.
 */
package app.base.core.sheet

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import app.base.core.listener.OptionSelectListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mx.welvilor.module.CommonSelectBean
import com.next.innovation.takatak.R

/** A bottom sheet of option rows; a tap hands the row's type to [listener] and closes it. */
class OptionSheet {
    var activity: Activity? = null
    var items: List<CommonSelectBean> = emptyList()
    var listener: OptionSelectListener? = null
    var showCancel = false

    fun show() {
        // With no activity set, show does nothing.
        val context = activity ?: return
        val dialog = BottomSheetDialog(context)
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        fun addRow(title: Int, onClick: () -> Unit) {
            val row = TextView(context)
            row.setText(title)
            row.setPadding(48, 36, 48, 36)
            row.setOnClickListener {
                dialog.dismiss()
                onClick()
            }
            list.addView(row)
        }
        for (item in items) {
            // The listener is read at tap time, so one set after show is still called; with none,
            // a tap just closes the sheet.
            addRow(item.selectTitle) { listener?.onOptionSelected(item.selectType) }
        }
        // The cancel row only dismisses.
        if (showCancel) addRow(R.string.cancel) {}
        dialog.setContentView(list)
        dialog.show()
    }
}
