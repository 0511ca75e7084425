package com.npaw.analytics.core.util.thread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Utility class for task execution
 */
internal object TaskUtil {
    /**
     * Forwards a callable to a target thread and waits for its completion
     *
     * @param handler The target thread's Handler
     * @param callable The task to be executed
     * @param <T> The callable returning type
     * @return The result of executing the callable
     */
    @Throws(Exception::class)
    fun <T> runSyncIn(handler: Handler?, callable: Callable<T>): T {
        // The callable runs on the calling thread when there is no handler or we are already on
        // its looper.
        var result: T?
        result = if (handler != null && (
                handler.looper != Looper.myLooper()
                )
        ) runSyncInTask(handler, callable) else null
        // Only a callable that was not forwarded runs here; a null result of a forwarded one is kept.
        if (handler == null || handler.looper == Looper.myLooper()) {
            result = callable.call()
        }
        return result as T
    }

    /**
     * Forwards a callable to a target thread and waits for its completion
     *
     * @param looper The target thread's looper
     * @param callable The task to be executed
     * @param <T> The callable returning type
     * @return The result of executing the callable
     */
    fun <T> runSyncIn(looper: Looper?, callable: Callable<T>): T {
        // Same rule as the Handler overload: with no looper, or on the current looper, the
        // callable runs here.
        var result: T?
        result = if (looper != null && (looper != Looper.myLooper())) runSyncInTask(
            Handler(looper),
            callable
        ) else null
        if (looper == null || looper == Looper.myLooper()) {
            result = callable.call()
        }
        return result as T
    }


    /**
     * Forwards the execution to a specific target thread and waits.
     * @param handler The target thread's Handler
     * @param callable The task to be executed
     * @param <T> The task returning type
     * @return The result of executing the callable
     */
    private fun <T> runSyncInTask(
        handler: Handler,
        callable: Callable<T>
    ): T? {
        // This one-slot array carries the result out of the posted lambda. The waiter reads it
        // only after seeing done under the same lock.
        val r = arrayOfNulls<Any>(1)
        val e = arrayOfNulls<Throwable>(1)
        val done = AtomicBoolean(false)
        handler.post {
            try {
                r[0] = callable.call()
            } catch (t: Throwable) {
                e[0] = t
            } finally {
                // The flag is set and notify is called under the lock, so the waiter cannot miss the
                // signal between its check and wait().
                synchronized(done) {
                    done.set(true)
                    (done as Object).notify()
                }
            }
        }
        synchronized(done) {
            // The loop re-checks the flag after spurious wakeups and ignored interrupts.
            while (!done.get()) {
                try {
                    (done as Object).wait()
                } catch (interruptedException: InterruptedException) {
                    // Keep waiting until the task signals completion
                }
            }
        }
        e[0]?.let { throw it }
        return r[0] as T?
    }
}
