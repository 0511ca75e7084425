/*
 * Holds one main-thread handler for posting UI work and the app's background executor, both
 * created once when the object loads.
 */
package shared.app.core.thread

import android.os.Handler
import android.os.Looper
import com.mx.welvilor.utils.AppExecutors
import java.util.concurrent.Executor

/** The main thread's handler and the background executor. */
object ThreadUtils {
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    @JvmField
    val executor: Executor = AppExecutors.getExecutor()
}
