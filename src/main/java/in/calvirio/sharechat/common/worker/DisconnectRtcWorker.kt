/*
 * A WorkManager job that calls disconnect on the RTC events manager on the IO dispatcher, after a
 * delay chosen when it is enqueued. enqueueDisconnect schedules it under one unique name with
 * REPLACE, so a newer request takes the place of a pending one instead of adding a second
 * disconnect.
 */
package `in`.calvirio.sharechat.common.worker

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import com.mx.welvilor.utils.LogUtils as Logger

import rtc.AppRtcEventsManager

/**
 * This worker is scheduled to disconnect the rtc connection.
 * */
class DisconnectRtcWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    /**
     * If this was never injected, the access in doWork throws inside the try block, and the job
     * reports failure.
     */
    @Inject
    protected lateinit var appRtcEventsManager: AppRtcEventsManager

    override suspend fun doWork(): Result {
        // All of the work runs on the IO dispatcher instead of the worker's default context.
        return withContext(Dispatchers.IO) {
            try {
                appRtcEventsManager.disconnect()
            } catch (error: Exception) {
                Logger.log(TAG, "Error executing RTC disconnect worker ${error.message}")
                return@withContext Result.failure()
            }
            return@withContext Result.success()
        }
    }

    companion object {
        const val TAG = "disconnect_rtc_job_tag"
        /**
         * delay is in seconds. For example, enqueueDisconnect(30, ctx) disconnects about 30 s
         * later, and calling it again before then restarts the wait because REPLACE cancels the
         * pending request.
         */
        fun enqueueDisconnect(delay: Long, context: Context) {
            val work = OneTimeWorkRequest.Builder(DisconnectRtcWorker::class.java)
                .setInitialDelay(delay, TimeUnit.SECONDS)
                .build()
            WorkManager.getInstance(context).beginUniqueWork(TAG, ExistingWorkPolicy.REPLACE, work).enqueue()
        }
    }
}
