package com.mx.welvilor.activity

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.mx.welvilor.fromstack.From
import com.mx.welvilor.fromstack.FromStack

/** Base of the app's activities. */
open class ActivityBase : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isTranslucentStatusBar()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    open fun isTranslucentStatusBar(): Boolean {
        return false
    }

    /** This screen's entry in the navigation trail; null adds none. */
    open fun pageFrom(): From? = null

    /** The trail the intent brought, with [pageFrom] on top. */
    fun currentFromStack(): FromStack? {
        val stack = FromStack.fromIntent(intent) ?: FromStack.empty()
        val from = pageFrom() ?: return stack
        return stack.newAndPush(from)
    }
}
