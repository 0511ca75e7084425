/*
 * Drives FaceSwapProcessActivity against a MockWebServer: the generate call, result polls while a
 * progress bar advances, the download, the error dialogs and the quit dialog. serverAnswering
 * installs a dispatcher that gives queued bodies to generate and result calls in order and an
 * empty JSON object to cancel, and it points ApiUrls.baseUrl at the server. Each test must assign
 * `server` before start(), because start reads a URL from it. tick advances the paused main
 * looper, which runs the activity's timed progress steps and polls. paths drains the recorded
 * requests so a test can check which endpoints were hit and in what order.
 */
package com.mx.quavefen.shortv

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.mx.quavefen.shortv.faceswap.FaceSwapProcessActivity
import com.mx.welvilor.activity.find
import com.mx.welvilor.activity.settle
import com.mx.welvilor.model.FaceSwapResponse
import com.mx.welvilor.model.FaceSwapTemplate
import com.mx.welvilor.network.ApiUrls
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Face swap: generate, poll with progress, download; the poll states, the error dialogs, quitting. */
@RunWith(RobolectricTestRunner::class)
class FaceSwapJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: MockWebServer

    @After
    fun stop() = server.shutdown()

    /** A server whose generate and result calls get [answers] in turn; cancel gets `{}`. */
    private fun serverAnswering(vararg answers: String) = MockWebServer().apply {
        // removeFirst throws once the answers run out, so a test must queue one body for generate
        // and one for every result poll. The lock is needed because MockWebServer dispatches on
        // its own threads.
        val queue = ArrayDeque(answers.toList())
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                MockResponse().setBody(if (request.path!!.endsWith("/cancel")) "{}" else synchronized(queue) { queue.removeFirst() })
        }
        start()
        // The activity's API paths are resolved against this base URL, which ends in a slash.
        ApiUrls.baseUrl = url("/").toString()
    }

    private fun processing(leftSecs: Int, code: String? = null) =
        JSONObject().put("status", "processing").put("leftSecs", leftSecs).put("code", code).toString()

    private fun start(): FaceSwapProcessActivity {
        val template = FaceSwapTemplate().apply { projectId = "fs-project-1"; modelId = "fs-model-1" }
        val intent = Intent(app, FaceSwapProcessActivity::class.java)
            .putExtra("face_swap_template", template).putExtra("imageUrl", server.url("/face.jpg").toString())
        return Robolectric.buildActivity(FaceSwapProcessActivity::class.java, intent).setup().get().also { settle() }
    }

    private fun progress(activity: FaceSwapProcessActivity) = activity.findViewById<ProgressBar>(R.id.progress_bar).progress

    private fun tick(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * requestCount counts every request received so far; each takeRequest returns the next in
     * arrival order, waiting up to one second.
     */
    private fun paths() = (0 until server.requestCount).map { server.takeRequest(1, TimeUnit.SECONDS)!!.path }

    @Test
    fun generatesPollsWithProgressAndHandsBackTheDownloadedVideo() {
        // Uses the answers that standInServer already serves; this test queues none of its own.
        server = standInServer()
        val activity = start()
        val generate = server.takeRequest(1, TimeUnit.SECONDS)!!
        assertEquals("/v1/face_swap/generate", generate.path)
        val body = JSONObject(generate.body.readUtf8())
        assertEquals("fs-project-1", body.getString("ProjectId"))
        assertEquals("fs-model-1", body.getString("ModelId"))
        assertEquals(server.url("/face.jpg").toString(), body.getString("ImageUrl"))
        // processing, 2 seconds left: the bar jumps to 10, then ticks of 10 each quarter of a second
        assertEquals(10, progress(activity))
        tick(250)
        assertEquals(20, progress(activity))
        tick(250)
        assertEquals(30, progress(activity))
        tick(250) // the third tick polls, and the success may already set 80 while the tick runs
        settle()
        assertEquals("/v1/face_swap/result", server.takeRequest(1, TimeUnit.SECONDS)!!.path)
        settle()
        // After the download the bar reads 100, and the activity finishes with RESULT_OK and the
        // file path in video_path.
        assertEquals(100, progress(activity))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val video = File(shadowOf(activity).resultIntent.getStringExtra("video_path")!!)
        // The downloaded file must match, byte for byte, the file the server sends for the video.
        assertArrayEquals(File("stubs/server/data/video/clip.mp4").readBytes(), video.readBytes())
    }

    @Test
    fun eachProcessingPollStepsTheBarLessUntilANegativeTimeLeftShowsTheCodesDialog() {
        // Generate and the first poll both report 8 seconds left; the second poll reports -1 along
        // with a failure code.
        server = serverAnswering(processing(8), processing(8), processing(-1, "FailedOperation.FaceSizeTooSmall"))
        val activity = start()
        assertEquals(10, progress(activity))
        tick(1000)
        tick(1000)
        assertEquals(30, progress(activity))
        // After two seconds with 8 seconds left, only generate has reached the server: no poll has
        // fired yet.
        assertEquals(1, server.requestCount)
        tick(1000)
        settle()
        // the second answer: a quarter of the smaller step at once (80/16), then three ticks of 80/16
        assertEquals(45, progress(activity))
        tick(3000)
        settle()
        assertEquals(60, progress(activity))
        // Generate plus two polls; the -1 from the second poll ends polling and shows the dialog
        // instead.
        assertEquals(listOf("/v1/face_swap/generate", "/v1/face_swap/result", "/v1/face_swap/result"), paths())
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.detect_face_too_small), dialog.findViewById<TextView>(R.id.tv_desc).text.toString())
    }

    @Test
    fun thirtyProcessingPollsWithNoTimeLeftKeepPollingUntilTheAnswerComes() {
        // 33 answers: generate, then 32 polls reporting zero seconds left, then -1. Each loop pass
        // ticks 10 ms and settles until a dialog appears, for at most 40 passes.
        server = serverAnswering(*Array(32) { processing(0) }, processing(-1, "FailedOperation.FaceSizeTooSmall"))
        start()
        repeat(40) { if (ShadowDialog.getLatestDialog() == null) { tick(10); settle() } }
        // All 33 answers are used, so polling did not stop at thirty zero-time answers.
        assertEquals(33, server.requestCount)
        assertEquals(app.getString(R.string.detect_face_too_small),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_desc).text.toString())
    }

    @Test
    fun eachErrorCodeShowsItsDialogWhoseButtonCancelsTheTaskAndLeaves() {
        // With 400 seconds left no poll fires during the test, so only the directly injected
        // responses below drive the dialogs.
        server = serverAnswering(processing(400))
        val activity = start()
        val photo = app.getString(R.string.user_another_photo)
        val tryAgain = app.getString(R.string.try_again)
        val unfriendly = app.getString(R.string.unfriendly_content_detected) to photo
        val noFace = app.getString(R.string.no_face_detected) to photo
        val generic = app.getString(R.string.something_went_wrong_try_again) to tryAgain
        // Each case pairs a status and code with the expected description and button texts. Codes
        // not in the table, a null code and a status other than failed all show the generic
        // dialog.
        val cases = listOf(
            ("failed" to "FailedOperation.ParameterValueErrorCelebrity") to unfriendly,
            ("failed" to "FailedOperation.ParameterValueErrorBadContent") to unfriendly,
            ("failed" to "FailedOperation.FaceFeatureFailed") to noFace,
            ("failed" to "FailedOperation.NoFaceDetected") to noFace,
            ("failed" to "FailedOperation.FaceDetectFailed") to noFace,
            ("failed" to "FailedOperation.FaceBorderCheckFailed") to noFace,
            ("failed" to "FailedOperation.FacePoseFailed") to noFace,
            ("failed" to "FailedOperation.FaceRectInvalid") to noFace,
            ("failed" to "FailedOperation.FaceShapeInvalid") to noFace,
            ("failed" to "FailedOperation.FaceSizeTooSmall") to (app.getString(R.string.detect_face_too_small) to photo),
            ("failed" to "FailedOperation.ImageDecodeFailed") to generic,
            ("failed" to null) to generic,
            ("timeout" to null) to generic,
        )
        for ((answer, shown) in cases) {
            // handleResponse is called statically with a built response, with no network round
            // trip.
            FaceSwapProcessActivity.handleResponse(activity, FaceSwapResponse().apply { status = answer.first; code = answer.second })
            val dialog = ShadowDialog.getLatestDialog()
            // The "$answer" message names the status and code whose dialog did not match.
            assertEquals("$answer", shown, dialog.findViewById<TextView>(R.id.tv_desc).text.toString() to
                dialog.findViewById<TextView>(R.id.tv_operation).text.toString())
            // Every error dialog is non-cancelable, so only its button can close it.
            assertFalse(shadowOf(dialog).isCancelable)
            // Every dialog but the last is dismissed, so the next getLatestDialog returns the
            // fresh one; the last one stays open for its button click.
            if (answer != cases.last().first) dialog.dismiss()
        }
        // The button sends a cancel and then finishes; no result poll happens between generate and
        // cancel.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_operation).performClick()
        settle()
        assertTrue(activity.isFinishing)
        assertEquals(listOf("/v1/face_swap/generate", "/v1/face_swap/cancel"), paths())
    }

    @Test
    fun closeAsksFirstContinueKeepsGeneratingQuitCancelsTheTaskAndLeaves() {
        server = serverAnswering(processing(400))
        val activity = start()
        activity.findViewById<View>(R.id.close_button).performClick()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertNotNull(find(dialog.window!!.decorView, app.getString(R.string.quit_generating)))
        // The negative button means continue: it closes the dialog and generation goes on.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)
        // Back asks the same question as the close button.
        activity.onBackPressed()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The positive button quits: it sends a cancel and finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(activity.isFinishing)
        assertEquals(listOf("/v1/face_swap/generate", "/v1/face_swap/cancel"), paths())
    }
}
