/*
 * One mutable, process-wide value, null until some code sets it.
 */
package app.core.common.analytics

/** Where the current session was opened from ("deeplink", a push, ...). */
object SourceTracker {
    var source: String? = null
}
