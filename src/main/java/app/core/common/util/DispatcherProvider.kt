/*
 * Always hands out the IO dispatcher, from one place that callers share.
 */
package app.core.common.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object DispatcherProvider {
    @JvmStatic
    fun dispatcher(): CoroutineDispatcher = Dispatchers.IO
}
