/*
 * Gives static logging calls that forward each caught exception to the app's crash report.
 */
package crash

/** The other app's crash reporting: hands caught exceptions to the app's crash reporter. */
object CrashReporter {

    @JvmStatic
    fun logException(ex: Throwable, isFatal: Boolean) {
        // Only the exception is passed on.
        base.report.error.CrashReporter.report(ex)
    }

    @JvmStatic
    fun logException(source: Any?, ex: Throwable, isFatal: Boolean) = logException(ex, isFatal)
}
