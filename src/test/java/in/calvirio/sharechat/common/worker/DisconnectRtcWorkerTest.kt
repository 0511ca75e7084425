/*
 * Enqueues the unique disconnect work for an RTC session and polls WorkManager until that work
 * reaches SUCCEEDED. It then checks that the app's RTC events manager no longer reports a
 * connection.
 */
package `in`.calvirio.sharechat.common.worker

import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.mx.welvilor.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import rtc.AppRtcEventsManager
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DisconnectRtcWorkerTest {

    @Test
    fun theQueuedDisconnectEndsTheRtcSession() {
        val app = RuntimeEnvironment.getApplication() as App
        DisconnectRtcWorker.enqueueDisconnect(1, app)
        var state: WorkInfo.State? = null
        // At most 100 rounds of 50 ms sleep, about five seconds plus the looper idling; once
        // SUCCEEDED is seen, the remaining rounds do nothing.
        repeat(100) {
            if (state != WorkInfo.State.SUCCEEDED) {
                Thread.sleep(50)
                // Idling the main looper runs any tasks the work posted to the main thread, which
                // would otherwise stay queued.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
                // single() fails the test unless exactly one work entry is under the unique name.
                state = WorkManager.getInstance(app).getWorkInfosForUniqueWork(DisconnectRtcWorker.TAG).get().single().state
            }
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state)
        assertFalse(app.component.provide(AppRtcEventsManager::class.java).connected)
    }
}
