/*
 * Supplies the main dispatcher statically and the IO dispatcher through an injectable provider.
 */
package dispatchers

import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object AppDispatchers {
    fun main(): CoroutineDispatcher = Dispatchers.Main
}

/** The dispatchers a repository does its work on. */
class DispatcherProvider @Inject constructor() {
    fun io(): CoroutineDispatcher = Dispatchers.IO
}
