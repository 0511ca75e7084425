/*
 * Binds one survey option, and then one stored answer, to a check box.
 */
package app.core.common.csat.view

import android.content.Context
import androidx.appcompat.widget.AppCompatCheckBox
import app.core.common.csat.model.CsatOption

/** One survey option as a check box: its title, ticked when the user's answer for it is true (or 1). */
class CsatOptionView(context: Context) : AppCompatCheckBox(context) {
    fun setData(option: CsatOption) {
        text = option.title
    }

    fun setUserInput(value: Any?) {
        // The number 1 and the string "1" both tick the box, but 1.0 does not. Null and any other
        // value untick it.
        isChecked = value == true || value?.toString() == "1"
    }
}
