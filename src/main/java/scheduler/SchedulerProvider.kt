/*
 * Injectable source of the coroutine dispatcher, which is always the shared Default pool.
 */
package scheduler

import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatcher the other app's screens track their events on. */
class SchedulerProvider @Inject constructor() {
    fun dispatcher(): CoroutineDispatcher = Dispatchers.Default
}
