package com.mx.welvilor.activity

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

/** Base of the app's activities. */
open class ActivityBase : AppCompatActivity() {
    /** This screen's entry in the navigation trail; null adds none. */
    open fun pageFrom(): com.mx.welvilor.fromstack.From? = null

    /** The trail the intent brought, with [pageFrom] on top. */
    fun currentFromStack(): com.mx.welvilor.fromstack.FromStack? {
        val stack = com.mx.welvilor.fromstack.FromStack.fromIntent(intent) ?: com.mx.welvilor.fromstack.FromStack.empty()
        val from = pageFrom() ?: return stack
        return stack.newAndPush(from)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isTranslucentStatusBar()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    open fun isTranslucentStatusBar(): Boolean {
        return false
    }
}
