/*
 * Gives callers one place to get the start-up dispatcher, which is always Dispatchers.Main.
 */
package app.shared.core.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatcher a screen's start-up work is launched on: the main thread, since it touches views. */
object DispatcherUtils {
    @JvmStatic
    fun dispatcher(): CoroutineDispatcher = Dispatchers.Main
}
