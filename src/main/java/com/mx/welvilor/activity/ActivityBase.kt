/*
 * Gives every screen a navigation trail read from its intent, optional translucent status bar
 * handling split across onCreate and onPostCreate, and foreground hooks fired on restart.
 * Subclasses override the open members to opt in. By default a screen adds no trail entry, keeps
 * the status bar opaque, has swipe back off and does nothing on return.
 */
package com.mx.welvilor.activity

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.mx.welvilor.fromstack.FromStack

/** Base of the app's activities. */
open class ActivityBase : AppCompatActivity() {
    /** This screen's entry in the navigation trail; null adds none. */
    open fun pageFrom(): com.mx.welvilor.fromstack.From? = null

    /** The trail the intent brought, with [pageFrom] on top. */
    fun currentFromStack(): com.mx.welvilor.fromstack.FromStack? {
        // A missing trail becomes an empty one, so a screen opened without a trail still gets its
        // own entry.
        val stack = com.mx.welvilor.fromstack.FromStack.fromIntent(intent) ?: com.mx.welvilor.fromstack.FromStack.empty()
        val from = pageFrom() ?: return stack
        return stack.newAndPush(from)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The override is called before the subclass's own onCreate body runs, so it cannot rely
        // on the subclass's views.
        if (isTranslucentStatusBar()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    open fun isTranslucentStatusBar(): Boolean {
        return false
    }

    /** The screen's top bar; under a translucent status bar it is moved down below it. */
    open fun getTopBarView(): View? = null

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // onPostCreate runs after the subclass has set its content, so the top bar can be found
        // here; a screen without a bar is left unchanged.
        val bar = getTopBarView() ?: return
        if (isTranslucentStatusBar()) {
            // The status bar height is added to the existing top padding. A bar with 8 px of
            // padding under a 24 px status bar ends with 32 px.
            bar.setPadding(bar.paddingLeft, bar.paddingTop + com.mx.welvilor.utils.ActivityUtils.getStatusBarHeight(this, 0), bar.paddingRight, bar.paddingBottom)
        }
    }

    /** The source trail this screen was opened with (the intent's FromStack). */
    open fun fromStack(): FromStack? = FromStack.fromIntent(intent)

    /** [fromStack], as the property and under the short name screens read it. */
    @get:JvmName("fromStackValue")
    val fromStack: FromStack? get() = fromStack()

    fun from(): FromStack? = fromStack()

    /** A screen's own feature switch and state check; a screen may narrow them. */
    open fun isFeatureEnabled(): Boolean = true

    open fun isPageValid(): Boolean = true

    /** Swipe-to-go-back support of a screen; off unless a screen turns it on. */
    open fun isSupportSwipeBack(): Boolean = false

    // A screen coming back into view calls its foreground hooks.
    override fun onRestart() {
        super.onRestart()
        // onRestart runs only after the screen was stopped, never on first launch, so the first
        // start skips these hooks. They fire in this order.
        onBackToForeground()
        onForeground()
        onForegroundRefresh()
    }

    open fun onBackToForeground() {}

    open fun onForeground() {}

    open fun onForegroundRefresh() {}

    // publisher
    /** An in-app notification that arrived while this screen is shown: its title and text in a toast. */
    open fun onInAppNotification(notification: com.mx.welvilor.module.InAppNotificationBean?) {
        // A null notification shows nothing. A missing title or subtitle is left out, so a title
        // alone gives a one-line toast.
        notification ?: return
        android.widget.Toast.makeText(this, listOfNotNull(notification.title, notification.subtitle).joinToString("\n"),
            android.widget.Toast.LENGTH_LONG).show()
    }
}
