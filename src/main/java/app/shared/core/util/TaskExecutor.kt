package app.shared.core.util

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The background executor for short tasks (e.g. reading a page of contacts). */
object TaskExecutor {
    private val executor: Executor = Executors.newCachedThreadPool()

    @JvmStatic
    fun executor(): Executor = executor
}
