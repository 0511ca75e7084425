/*
 * Drives one face-swap generation for a template and a photo URL taken from the launching intent.
 * requestGeneration posts the job, and its response goes to handleResponse; on "processing" that
 * method fills the progress bar through scheduleProgress, whose timer polls queryResult until a
 * later status arrives. On "succeed" the result video is downloaded, while failures, timeouts and
 * a negative wait end in showError's blocking dialog. startTime, pollCount, retryCount and
 * progressStarted are shared by these steps, and a connectivity listener resends the request or
 * the result query once the network returns. Back presses and error buttons send a cancel request
 * before the activity finishes.
 */
package com.mx.quavefen.shortv.faceswap

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Pair
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mx.welvilor.activity.ActivityBase
import com.mx.welvilor.utils.AppUtils
import app.base.core.common.HashTagResponseCallback
import com.mx.welvilor.network.HttpClient
import b.a.a.b.VideoDownloader
import com.mx.welvilor.utils.ActivityUtils
import com.mx.welvilor.network.ApiUrls
import app.core.base.helper.ShootIdHolder
import com.mx.welvilor.u.AppDirs
import com.mx.welvilor.network.NetworkMonitor
import b.a.c.c.c.FaceSwapProcessBinding
import b.a.c.c.e.CancelTaskCallback
import b.a.c.c.e.CloseClickListener
import b.a.c.c.e.FaceSwapResponseCallback
import b.a.c.c.e.FollowStateEvent
import core.tracking.event.report.EventTracker
import com.bumptech.glide.Glide
import com.mx.welvilor.model.FaceSwapResponse
import com.mx.welvilor.model.FaceSwapTemplate
import com.next.innovation.takatak.R
import java.util.HashMap
import kotlin.math.pow

class FaceSwapProcessActivity : ActivityBase() {
    /**
     * Template from the intent; its projectId and modelId are sent with the request, and modelId
     * is also reported as templateID in analytics.
     */
    private var template: FaceSwapTemplate? = null
    private var imageUrl: String? = null
    /**
     * Set only once a "succeed" response carries a non-empty video URL, so onDestroy knows which
     * download to cancel.
     */
    private var videoUrl: String? = null

    /**
     * Internal rather than private because the companion's handleResponse updates the progress bar
     * through it.
     */
    internal lateinit var binding: FaceSwapProcessBinding
    /**
     * Runs the scheduleProgress ticks on the thread that constructed the activity; onDestroy
     * clears its queue.
     */
    private val handler: Handler = Handler()
    /**
     * Tick counter for scheduleProgress, cycling from 1 to 4; the tick that reaches 4 resets it to
     * 1 and asks for the result.
     */
    private var retryCount = 1
    /**
     * Read and then incremented by each "processing" response, so the first one sees 1, the next
     * 2, and so on; a fresh generation response resets it to 1.
     */
    private var pollCount = 1
    /**
     * False until the first "processing" response has started the bar at 10.
     */
    private var progressStarted = false
    /**
     * Holds the elapsedRealtime at request time, and is overwritten with the elapsed duration when
     * an error or quit is reported.
     */
    private var startTime: Long = 0
    /**
     * Chooses what a restored connection triggers: a new generation request while false, a result
     * query once true.
     */
    private var responseReceived = false
    private var networkWatcher: NetworkMonitor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FaceSwapProcessBinding.inflate(layoutInflater)
        setContentView(binding.root)
        template = intent.getParcelableExtra("face_swap_template")
        imageUrl = intent.getStringExtra("imageUrl")
        // Requests need projectId, modelId and an image URL; without any of them the activity is
        // finished.
        if (template == null || template?.projectId.isNullOrEmpty()
            || template?.modelId.isNullOrEmpty() || imageUrl.isNullOrEmpty()
        ) {
            finish()
        }
        // Registered before the first request so that a connection returning later can resend it;
        // unregistered in onDestroy.
        networkWatcher = NetworkMonitor(this, networkListener)
        networkWatcher?.register()

        Glide.with(this)
            .load(template?.coverUrl)
            .placeholder(R.color.gray_text)
            .error(R.color.gray_text_a4)
            .into(binding.templateImage)
        binding.closeButton.setOnClickListener(CloseClickListener(this))
        requestGeneration()
    }

    override fun onDestroy() {
        // Cancels the download started by handleResponse, if any, together with the screen.
        videoUrl?.let {
            if (it.isNotEmpty()) {
                VideoDownloader.getInstance().cancel(it)
            }
        }
        networkWatcher?.unregister()
        // Drops pending scheduleProgress ticks, which would otherwise touch the binding and send
        // result queries after destroy.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Leaving only happens after the user confirms the quit dialog, which also reports the
        // quit and cancels the task.
        showQuitDialog { super.onBackPressed() }
    }

    /**
     * Shows a non-cancelable error dialog for a server error code and reports the failure with its
     * elapsed time. A null code or any unlisted code, including "timeout", gives the generic
     * try-again message.
     */
    fun showError(code: String?) {
        val dialog = AlertDialog.Builder(this, R.style.AlertPurpleButtonTheme)
        // look up the dialog views and fail the same way a generated view binding does
        val view = layoutInflater.inflate(R.layout.dialog_face_swap_error, null, false)
        if (view.findViewById<AppCompatImageView>(R.id.iv_avatar) == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.iv_avatar))
        }
        val tvDesc = view.findViewById<AppCompatTextView>(R.id.tv_desc)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_desc))
        val tvOperation = view.findViewById<AppCompatTextView>(R.id.tv_operation)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_operation))
        val root = view as ConstraintLayout
        val text: String
        val button: String
        // Maps known codes to a message and button pair; for example
        // "FailedOperation.NoFaceDetected" gives no_face_detected with user_another_photo, while
        // "FailedOperation.FaceSizeTooSmall" gives detect_face_too_small.
        val cData = when (code) {

            "FailedOperation.ParameterValueErrorCelebrity",
            "FailedOperation.ParameterValueErrorBadContent" -> {
                Pair(
                    R.string.unfriendly_content_detected,
                    R.string.user_another_photo
                )
            }

            "FailedOperation.FaceFeatureFailed",
            "FailedOperation.NoFaceDetected",
            "FailedOperation.FaceDetectFailed",
            "FailedOperation.FaceBorderCheckFailed",
            "FailedOperation.FacePoseFailed",
            "FailedOperation.FaceRectInvalid",
            "FailedOperation.FaceShapeInvalid" -> {
                Pair(
                    R.string.no_face_detected,
                    R.string.user_another_photo
                )
            }

            "FailedOperation.FaceSizeTooSmall" -> {
                Pair(
                    R.string.detect_face_too_small,
                    R.string.user_another_photo
                )
            }
            else -> null
        }
        var errType = 0 // generic failure
        if (cData != null) {
            text = getString(cData.first)
            button = getString(cData.second)
            errType = 1 // the photo can't be used
        } else {
            text = getString(R.string.something_went_wrong_try_again)
            button = getString(R.string.try_again)
        }
        // With startTime 1000 ms and now 6000 ms, spent is 5000; startTime then keeps that
        // duration rather than a clock reading.
        val rt = SystemClock.elapsedRealtime()
        val spent = rt - startTime
        startTime = spent
        val shootId = ShootIdHolder.shootId
        val templateId = template?.modelId
        val reason = code ?: "unknown"
        // Reports status 0 with the error code as reason, or "unknown" when it is null, and the
        // elapsed milliseconds as costTime.
        val event = EventTracker.createEvent(
            "faceSwapGenerate",
            "shootID", shootId, "templateType", "faceSwap"
        )
        EventTracker.addStringAndInt(event, "templateID", templateId, 0, "status")
        EventTracker.addStringAndLong(event, "reason", reason, spent, "costTime", true)
        tvDesc.text = text
        tvOperation.text = button

        val identifier = errType
        // Both choices cancel the server task and close the screen; the photo-related case also
        // returns RESULT_CANCELED to the caller.
        tvOperation.setOnClickListener {
            when (identifier) {
                0 -> {
                    cancelTask(this)
                    finish()
                }
                1 -> {
                    cancelTask(this)
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                }
            }
        }

        dialog.setView(root)
        // The dialog can be left only through its button, since back and outside touches are
        // disabled.
        dialog.setCancelable(false)
        val alert = dialog.create()
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    /**
     * Starts the generation job for the template and photo and restarts the timer used for
     * costTime. Offline it only shows a toast; the network listener calls it again when
     * connectivity returns.
     */
    fun requestGeneration() {
        if (AppUtils.isNetworkAvailable(this)) {
            startTime = SystemClock.elapsedRealtime()
            val projectId = template?.projectId
            val modelId = template?.modelId
            val imageUrl = imageUrl
            val callback = object : HashTagResponseCallback {
                override fun onSucceed(response: Any?) {
                    // Responses arriving after the activity is gone, or without a body, are
                    // ignored.
                    val resp = response as FaceSwapResponse?
                    if (ActivityUtils.isAlive(this@FaceSwapProcessActivity) && resp != null) {
                        responseReceived = true
                        // Resets the poll counter so the first "processing" response starts the
                        // progress bar sequence from its first step.
                        pollCount = 1
                        handleResponse(this@FaceSwapProcessActivity, resp)
                    }
                }

                override fun onFailed(error: Int, message: String?) {
                    if (!ActivityUtils.isAlive(this@FaceSwapProcessActivity)) {
                        return
                    }
                    // A failed request has no error code, so the generic message is shown.
                    showError(null)
                }

            }
            val params =
                EventTracker.paramsOf("ProjectId", projectId, "ModelId", modelId).apply {
                    put("ImageUrl", imageUrl)
                }
            HttpClient.post(
                ApiUrls.FACE_SWAP_GENERATE,
                params, FaceSwapResponse::class.java, callback
            )
        } else {
            AppUtils.showToast(R.string.network_oops_desc)
        }
    }

    /**
     * Asks before leaving; on confirm it reports a "quit" event with the elapsed time, sends the
     * cancel request and then runs onConfirm. Continue only dismisses the dialog.
     */
    fun showQuitDialog(onConfirm: (() -> Unit)) {
        val dialog = AlertDialog.Builder(this, R.style.AlertPurpleButtonTheme).apply {
            setTitle(R.string.quit_generating)
            setMessage(R.string.sure_to_quit)
            setPositiveButton(
                R.string.quit_camel
            ) { _, _ ->
                val reason = "quit"
                val rt = SystemClock.elapsedRealtime()
                // As in showError, the elapsed duration is stored back into startTime.
                startTime = rt - startTime
                val shootId = ShootIdHolder.shootId
                val templateId = template?.modelId
                val spent = startTime
                val e = EventTracker.createEvent(
                    "faceSwapGenerate",
                    "shootID", shootId, "templateType", "faceSwap"
                )
                EventTracker.addStringAndInt(e, "templateID", templateId, 0, "status")
                EventTracker.addStringAndLong(e, "reason", reason, spent, "costTime", true)

                cancelTask(this@FaceSwapProcessActivity)
                onConfirm()
            }
            setNegativeButton(
                R.string.continue_camel,
                FaceSwapDismissListener
            )
        }
        val alert = dialog.show()
        // The positive (-1) and negative (-2) buttons keep their texts' case.
        EventTracker.configureDialogButtons(alert, -1, false, -2, false)
    }

    /**
     * Reacts only when a network is available after a change; what it calls depends on whether the
     * generation request already got a response.
     */
    private val networkListener = object : NetworkMonitor.NetworkListener {
        override fun onNetworkChanged(prevType: android.util.Pair<Int, Boolean>?, currType: android.util.Pair<Int, Boolean>?) {
            if (NetworkMonitor.isNetworkAvailable(this@FaceSwapProcessActivity)) {
                if (!responseReceived) {
                    requestGeneration()
                } else {
                    queryResult(this@FaceSwapProcessActivity)
                }
            }
        }
    }

    companion object {
        const val errorCode = 0

        /**
         * Sends a GET to the cancel endpoint with no parameters; the result goes to
         * CancelTaskCallback.
         */
        fun cancelTask(activity: FaceSwapProcessActivity) {
            HttpClient.get(
                ApiUrls.FACE_SWAP_CANCEL,
                Void::class.java,
                CancelTaskCallback()
            )
        }

        /**
         * Asks for the job's current state with an empty body; the response is handled by a
         * FaceSwapResponseCallback built for this activity. Offline it shows a toast, and the
         * network listener queries again later.
         */
        fun queryResult(activity: FaceSwapProcessActivity) {
            if (AppUtils.isNetworkAvailable(activity)) {
                HttpClient.post(
                    ApiUrls.FACE_SWAP_RESULT,
                    HashMap(),
                    FaceSwapResponse::class.java,
                    FaceSwapResponseCallback(activity)
                )
            } else {
                AppUtils.showToast(R.string.network_oops_desc)
            }
        }

        /**
         * Acts on the job status: "succeed" sets the bar to 80 and downloads the video to the temp
         * directory, "timeout" and "failed" open the error dialog, and "processing" advances the
         * bar. Any other status is ignored.
         */
        fun handleResponse(activity: FaceSwapProcessActivity, r: FaceSwapResponse) {
            when (r.status) {
                "succeed" -> {
                    activity.binding.progressBar.progress = 80
                    val vUrl = r.videoUrl
                    if (!vUrl.isNullOrEmpty()) {
                        activity.videoUrl = vUrl
                        VideoDownloader.getInstance()
                            .download(vUrl, AppDirs.tempDir(), FollowStateEvent(activity))
                    }
                }
                "timeout" -> {
                    activity.showError("timeout")
                }
                "failed" -> {
                    activity.showError(r.code)
                }
                "processing" -> {
                    // A negative remaining time is treated as a failure and shown with the
                    // response's code.
                    var leftSeconds: Int = r.leftSecs
                    if (leftSeconds < 0) {
                        activity.showError(r.code)
                    } else {
                        // Post-increment, so this call sees the old count.
                        val pollCount = activity.pollCount++

                        var time = leftSeconds.toFloat() / 2
                        // First response: the bar jumps to 10, and three ticks of 10 bring it to
                        // 40.
                        if (!activity.progressStarted) {
                            activity.binding.progressBar.progress = 10
                            activity.scheduleProgress(80 / 2, time)
                            activity.progressStarted = true
                        } else {
                            // Later responses halve the gain each time. Count 2 gives multiple 4,
                            // adding 5 now and three ticks of 5 to reach 60; count 3 gives
                            // multiple 8, adding 2 and three ticks of 2 to reach 68. Integer
                            // division makes the gains 0 once the multiple reaches 32, so these
                            // steps leave the bar below 80 until "succeed".
                            val multiple = 2.0.pow(pollCount.toDouble()).toInt()
                            activity.binding.progressBar.let {
                                it.progress += (80 / (4L * multiple)).toInt()
                            }
                            activity.scheduleProgress(80 / multiple, time)
                        }
                    }
                }
            }
        }
    }


    /**
     * Adds total/4 to the bar after each delay of time/4 seconds. Because retryCount starts at 1,
     * three ticks add to the bar, and the third resets the counter and queries the result instead
     * of rescheduling.
     */
    fun scheduleProgress(total: Int, time: Float) {
        handler.postDelayed({
            retryCount++

            binding.progressBar.let {
                it.progress += total / 4
            }

            if (retryCount >= 4) { // poll the server for the result
                retryCount = 1
                queryResult(this)
            } else {
                scheduleProgress(total, time)
            }
        }, (time / 4 * 1000).toLong())
    }
}
