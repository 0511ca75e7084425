/*
 * The dialog's texts and button visibility all come from the arguments set by newInstance, so they
 * survive recreation. Only the action listener is held in a field. Both buttons close the dialog,
 * and the action button runs the listener first.
 */
package com.mx.welvilor.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.next.innovation.takatak.R

/** The reward dialog: a title, a message, a dismiss button and an action button (the action listener). */
class EarnRewardDialog : DialogFragment() {
    /**
     * When null, the action button only closes the dialog.
     */
    private var actionListener: View.OnClickListener? = null

    fun setActionListener(listener: View.OnClickListener?) {
        actionListener = listener
    }

    fun showDialog(fm: FragmentManager) {
        // Showing after the state is saved would throw IllegalStateException, so the call is
        // skipped instead.
        if (fm.isStateSaved) return
        show(fm, "EarnRewardDialog")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_earn_reward, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws when the dialog was built without arguments, that is, not through newInstance.
        val args = requireArguments()
        view.findViewById<TextView>(R.id.tv_reward_title).text = args.getString("title")
        view.findViewById<TextView>(R.id.tv_reward_message).text = args.getString("message")
        val dismiss = view.findViewById<TextView>(R.id.tv_reward_dismiss)
        dismiss.text = args.getString("dismissText")
        // A flag absent from the arguments reads as false and hides the button; the same holds for
        // the action button.
        dismiss.visibility = if (args.getBoolean("showDismiss")) View.VISIBLE else View.GONE
        // dismissAllowingStateLoss lets a tap that arrives after the state is saved close the
        // dialog without throwing.
        dismiss.setOnClickListener { dismissAllowingStateLoss() }
        val action = view.findViewById<TextView>(R.id.tv_reward_action)
        action.text = args.getString("actionText")
        action.visibility = if (args.getBoolean("showAction")) View.VISIBLE else View.GONE
        action.setOnClickListener {
            // The listener runs before the dialog is dismissed.
            actionListener?.onClick(it)
            dismissAllowingStateLoss()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(title: String?, message: String?, dismissText: String?, actionText: String?,
                        showDismiss: Boolean, showAction: Boolean): EarnRewardDialog {
            val dialog = EarnRewardDialog()
            dialog.arguments = Bundle().apply {
                putString("title", title)
                putString("message", message)
                putString("dismissText", dismissText)
                putString("actionText", actionText)
                putBoolean("showDismiss", showDismiss)
                putBoolean("showAction", showAction)
            }
            return dialog
        }
    }
}
