package app.base.core.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.base.core.helper.RecommendPopState
import com.mx.welvilor.model.SuggestContactBean

/** The "recommend users" pop: one row per suggested user's name; [host] is the manager showing it. */
class RecommendDialog : DialogFragment() {
    var host: FragmentManager? = null
    var contacts: List<SuggestContactBean> = emptyList()
    var onDismissed: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A pop the system rebuilds (e.g. after a rotation) takes back its contacts and is marked showing again.
        savedInstanceState?.getParcelableArrayList<SuggestContactBean>("contacts")?.let {
            contacts = it
            RecommendPopState.instance.restored(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList("contacts", ArrayList(contacts))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(inflater.context)
        list.orientation = LinearLayout.VERTICAL
        for (contact in contacts) {
            val row = TextView(inflater.context)
            row.text = contact.name
            row.setPadding(32, 24, 32, 24)
            list.addView(row)
        }
        return list
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissed?.invoke()
    }
}
