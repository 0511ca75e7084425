package `in`.calvirio.sharechat.common.worker

import Mw.d0_2

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import k3.Q_2

import kotlinx.coroutines.withContext

import logging.Logger

import rtc.AppRtcEventsManager

/**
 * This worker is scheduled to disconnect the rtc connection.
 * */
class DisconnectRtcWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    /**
     * Must be injected before doWork runs; an uninitialized lateinit throws, which the catch below
     * turns into a failure result.
     */
    @Inject
    protected lateinit var appRtcEventsManager: AppRtcEventsManager

    override suspend fun doWork(): Result {
        // All of the work runs on the d0_2.d dispatcher instead of the worker's default context.
        return withContext(d0_2.d) {
            try {
                appRtcEventsManager.disconnect()
            } catch (error: Exception) {
                Logger.log(TAG, "Error executing RTC disconnect worker ${error.message}")
                // Any exception becomes a failure result, so WorkManager does not retry this run.
                return@withContext Result.failure()
            }
            return@withContext Result.success()
        }
    }

    companion object {
        const val TAG = "disconnect_rtc_job_tag"
        /**
         * The delay is in seconds.
         */
        fun enqueueDisconnect(delay: Long, context: Context) {
            val work = OneTimeWorkRequest.Builder(DisconnectRtcWorker::class.java)
                .f(delay, TimeUnit.SECONDS)
                .build()
            // REPLACE under the same TAG cancels any pending disconnect, so only the latest call's
            // delay takes effect.
            Q_2.j(context).a(TAG, ExistingWorkPolicy.REPLACE, work).a()
        }
    }
}
