/*
 * Drives a real ExoPlayer under Robolectric over a generated silent WAV file. It checks that the
 * adapter turns the player's start, join, pause, resume, seek, stop and fatal error into analytics
 * requests carrying the player's own values.
 */
package com.npaw.exoplayer

import android.net.Uri
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.npaw.NpawServers
import com.npaw.analytics.core.nqs.Services
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class ExoPlayerAdapterTest {
    private val servers = NpawServers()

    @After
    fun tearDown() = servers.close()

    /** Five minutes of 8 kHz mono 8-bit silence as a WAV file, long enough not to end while the test drives it. */
    private fun wav(): File {
        // 8000 one-byte samples per second for 300 seconds gives 2,400,000 data bytes, matching
        // the media duration of 300 s asserted later.
        val data = 8000 * 300
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
            // Standard 44-byte PCM header: RIFF size is 36 plus the data, then a 16-byte fmt
            // chunk, format 1, one channel, 8000 Hz, 8000 bytes per second, one-byte blocks and 8
            // bits per sample.
            put("RIFF".toByteArray()); putInt(36 + data); put("WAVEfmt ".toByteArray()); putInt(16)
            putShort(1); putShort(1); putInt(8000); putInt(8000); putShort(1); putShort(8)
            put("data".toByteArray()); putInt(data)
        }
        // 0x80 is the midpoint of unsigned 8-bit PCM, so every sample is silence.
        return File(RuntimeEnvironment.getApplication().cacheDir, "tone.wav").apply { writeBytes(header.array() + ByteArray(data) { 0x80.toByte() }) }
    }

    /**
     * Cloned so the same recorded body can be read more than once.
     */
    private fun body(service: String) = JSONObject(servers.awaitSent(service).body.clone().readUtf8())

    @Test
    fun viewEventsReachNqsWithWhatThePlayerReports() {
        val context = RuntimeEnvironment.getApplication()
        val plugin = servers.build()
        servers.awaitSent(Services.SESSION_START)
        val player = ExoPlayer.Builder(context).build()
        plugin.videoBuilder().setPlayerAdapter(ExoPlayerAdapter(context, player)).build()

        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(wav())))
        player.prepare()
        player.play()
        // Playback must pass 300 ms before pausing, so the pause playhead exceeds 0.3 s.
        servers.await("playing") { player.currentPosition > 300 }
        player.pause()
        player.play()
        player.seekTo(1000)
        servers.await("seek") { servers.sent(Services.SEEK).isNotEmpty() }
        player.stop()

        val start = body(Services.START)
        assertEquals("ExoPlayer", start.getString("player"))
        assertTrue(start.getString("code").startsWith("TOKEN_"))
        val join = body(Services.JOIN)
        assertTrue(join.has("joinDuration"))
        assertEquals(300.0, join.getString("mediaDuration").toDouble(), 0.01)
        assertTrue(body(Services.PAUSE).getString("playhead").toDouble() > 0.3)
        assertTrue(body(Services.RESUME).has("pauseDuration"))
        assertTrue(body(Services.SEEK).getString("playhead").toDouble() >= 1.0)
        val stop = body(Services.STOP)
        // Start and stop must belong to one view, so they share its code.
        assertEquals(start.getString("code"), stop.getString("code"))

        // A file that does not exist makes the player fail. The adapter must report the error and
        // then close that second view with its own stop.
        player.setMediaItem(MediaItem.fromUri(Uri.fromFile(File(context.cacheDir, "missing.wav"))))
        player.prepare()
        player.play()
        val error = body(Services.ERROR)
        assertTrue(error.getString("errorMsg"), error.getString("errorMsg").isNotEmpty())
        servers.await("stop after the fatal error") { servers.sent(Services.STOP).size == 2 }
        player.release()
    }
}
