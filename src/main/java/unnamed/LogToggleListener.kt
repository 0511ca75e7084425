/*
 * Applies a debug switch's new state as soon as it changes; only kind and isChecked are used.
 */
package unnamed

import android.app.Activity
import android.widget.CompoundButton
import com.mx.welvilor.utils.AppUtils
import core.app.base.util.AppEnvironment

/** A debug panel toggle: 0 online debug ("online_debug"), 1 app log, 2 network log, 3 tracking log. */
class LogToggleListener(private val kind: Int, private val activity: Activity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val current = AppEnvironment.settings.current
        when (kind) {
            // Only the online debug flag goes through AppUtils; the other kinds change the current
            // settings object, and kinds above 3 do nothing.
            0 -> AppUtils.putBoolean(activity, "online_debug", isChecked)
            1 -> current.appLogEnabled = isChecked
            2 -> current.netLogEnabled = isChecked
            3 -> current.trackLogEnabled = isChecked
        }
    }
}
