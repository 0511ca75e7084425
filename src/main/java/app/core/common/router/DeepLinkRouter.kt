/*
 * Accepts only URIs with its fixed scheme and host. resolve wraps an accepted URI in a Route,
 * whose perform starts a view intent with the from-stack attached.
 */
package app.core.common.router

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.mx.welvilor.fromstack.FromStack

/** Routes the app's own deep links (exampleapp://app.example/...) to the screen that declares them. */
object DeepLinkRouter {
    private const val SCHEME = "exampleapp"
    private const val HOST = "app.example"

    class Route(private val context: Context, private val uri: Uri, private val stack: FromStack) {
        fun perform() {
            // setPackage keeps the intent inside this app, so a matching activity in another app
            // cannot take it.
            val i = Intent(Intent.ACTION_VIEW, uri).setPackage(context.packageName)
            FromStack.putToIntent(i, stack)
            context.startActivity(i)
        }
    }

    @JvmStatic
    fun canHandle(uri: Uri?): Boolean = uri != null && SCHEME == uri.scheme && HOST == uri.host

    @JvmStatic
    fun resolve(context: Context, uri: Uri, stack: FromStack): Route? =
        if (canHandle(uri)) Route(context, uri, stack) else null
}
