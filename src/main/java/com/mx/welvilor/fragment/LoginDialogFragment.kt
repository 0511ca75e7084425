/*
 * Shows the sign-in choices; each button builds a LoginRequest and starts UserManager.login, and
 * while its view exists the dialog is UserManager's login callback. Results go to the callback set
 * through setLoginCallback, and a success also closes the dialog.
 */
package com.mx.welvilor.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.network.HeaderProvider
import com.next.innovation.takatak.R
import com.torvitec.login.model.UserInfo
import com.torvitec.login.open.ILoginCallback
import com.torvitec.login.open.LoginRequest
import com.torvitec.login.open.LoginType
import com.torvitec.login.open.UserManager

/** The login sheet: Facebook, Google or phone sign-in through UserManager. */
class LoginDialogFragment : DialogFragment(), ILoginCallback {
    /**
     * Optional; when it is null, results are dropped and onPrepareRequest answers false.
     */
    private var loginCallback: ILoginCallback? = null

    fun setLoginCallback(callback: ILoginCallback?) {
        loginCallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_login_window, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The blank view and the close button both report a cancel before dismissing.
        view.findViewById<View>(R.id.blank_view).setOnClickListener { cancel() }
        view.findViewById<View>(R.id.login_close).setOnClickListener { cancel() }
        view.findViewById<View>(R.id.login_fb).setOnClickListener { login(LoginType.FACEBOOK) }
        view.findViewById<View>(R.id.login_google).setOnClickListener { login(LoginType.GOOGLE) }
        view.findViewById<View>(R.id.login_phone).setOnClickListener { login(LoginType.PHONE) }
        // The asking screen's prompt replaces the layout's title, as LoginWindowActivity's "title" does.
        arguments?.getString("title")?.let { view.findViewById<TextView>(R.id.login_to_title).text = it }
        // Paired with the unregister in onDestroyView.
        UserManager.registerLoginCallback(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        UserManager.unregisterLoginCallback(this)
    }

    private fun login(type: LoginType) {
        // Headers are read when the button is tapped, not when the dialog opens.
        val request = LoginRequest.Builder()
            .smsUrl(ApiUrls.smsUrl)
            .loginUrl(ApiUrls.loginUrl)
            .loginType(type)
            .addHeaders(HeaderProvider.instance().headers)
            .build()
        // The dialog itself is passed as the host of the login.
        UserManager.login(this, request)
    }

    private fun cancel() {
        onCancelled()
        // Allowing state loss lets the dialog close even after the activity has saved its state.
        dismissAllowingStateLoss()
    }

    override fun onPrepareRequest(): Boolean = loginCallback?.onPrepareRequest() ?: false

    override fun onSucceed(userInfo: UserInfo?) {
        // The dialog closes before the callback hears of the success.
        dismissAllowingStateLoss()
        loginCallback?.onSucceed(userInfo)
    }

    /**
     * A failure leaves the dialog open so another way can be tried.
     */
    override fun onFailed() {
        loginCallback?.onFailed()
    }

    override fun onCancelled() {
        loginCallback?.onCancelled()
    }

    companion object {
        /** The dialog titled [title], or by the layout when null. */
        @JvmStatic
        @JvmOverloads
        fun newInstance(title: String? = null): LoginDialogFragment =
            LoginDialogFragment().apply { arguments = Bundle().apply { putString("title", title) } }

        /** The dialog asked for by a screen ([fromType]) for an action ([source]); the dialog is the same for all. */
        @JvmStatic
        fun newInstance(fromType: Int, source: String?, fromStack: com.mx.welvilor.fromstack.FromStack?): LoginDialogFragment = newInstance()
    }
}
