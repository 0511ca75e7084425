package `in`.calvirio.sharechat.common.worker

import android.content.Context
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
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
        val app = RuntimeEnvironment.getApplication()
        val rtc = AppRtcEventsManager()
        // The host app's worker factory, which injects the worker's RTC manager.
        val factory = object : WorkerFactory() {
            override fun createWorker(context: Context, workerClassName: String, params: WorkerParameters): ListenableWorker =
                DisconnectRtcWorker(context, params).also { worker ->
                    DisconnectRtcWorker::class.java.getDeclaredField("appRtcEventsManager").apply { isAccessible = true }.set(worker, rtc)
                }
        }
        WorkManager.initialize(app, Configuration.Builder().setDefaultProcessName(app.packageName).setWorkerFactory(factory).build())

        DisconnectRtcWorker.enqueueDisconnect(1, app)
        var state: WorkInfo.State? = null
        repeat(100) {
            if (state != WorkInfo.State.SUCCEEDED) {
                Thread.sleep(50)
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
                state = WorkManager.getInstance(app).getWorkInfosForUniqueWork(DisconnectRtcWorker.TAG).get().single().state
            }
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state)
        assertFalse(rtc.connected)
    }
}
