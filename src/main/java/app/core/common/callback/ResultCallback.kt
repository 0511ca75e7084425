/*
 * One callback that takes an untyped result, which may be null.
 */
package app.core.common.callback

interface ResultCallback {
    fun onResult(result: Any?)
}
