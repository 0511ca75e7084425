/*
 * One callback that receives the failed share's error message as a string.
 */
package shareoptions

/** A page told when a share fails. */
interface ShareOptionsCallback {
    fun onShareError(errorMessage: String)
}
