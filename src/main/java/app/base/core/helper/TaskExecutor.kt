/*
 * One cached thread pool shared by the whole process. All four accessors return that same
 * executor, which starts threads as needed and reuses idle ones.
 */
package app.base.core.helper

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Background threads for file, image and other short work (e.g. reading a page of contacts). */
object TaskExecutor {
    private val io: Executor = Executors.newCachedThreadPool()

    @JvmStatic
    fun io(): Executor = io

    @JvmStatic
    fun instance(): Executor = io

    @JvmStatic
    fun executor(): Executor = io

    @JvmStatic
    fun getExecutor(): Executor = io
}
