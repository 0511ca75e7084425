/*
 * Checks two sets of rules. FeedItem.appropriatePlayInfo picks which stream of playList to play.
 * VideoProcessor.frameTimes and VideoTimelineView decide which clip times a GIF is built from.
 * Each rule is checked with values small enough to trace by hand.
 */
package com.mx.welvilor.module

import android.view.View
import com.app.main.media.VideoProcessor
import com.mx.welvilor.view.VideoTimelineView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The rules playback and GIF making rest on: which stream of playList plays, and which frames a clip range gives. */
@RunWith(RobolectricTestRunner::class)
class PlayRulesTest {
    /**
     * Builds a PlayInfo for a URL with the given codec; null means no codec is set.
     */
    private fun info(url: String, codec: String?) = PlayInfo(url).apply { this.codec = codec }

    @Test
    fun aLocalFileIsPlayedFirstAndAnItemWithNothingPlayableIsAskedAgain() {
        // The file must exist on disk to be picked; its empty content does not matter.
        val local = File(RuntimeEnvironment.getApplication().cacheDir, "saved.mp4").apply { writeText("") }
        val saved = FeedItem().apply { id = "a"; playList = listOf(info("http://cdn/a.mp4", "h264"), info(local.path, null)) }
        // The local path is chosen even though a remote H.264 entry comes before it in the list.
        assertEquals(local.path, saved.appropriatePlayInfo.url)

        val item = FeedItem().apply { id = "b"; playList = mutableListOf(info("http://cdn/b_av1.mp4", "av1")) }
        // An item whose only stream is AV1 gets an empty URL.
        assertEquals("", item.appropriatePlayInfo.url)
        // A new playList replaces the old one, and the H.264 entry is now chosen.
        item.playList = listOf(info("http://cdn/b_av1.mp4", "av1"), info("http://cdn/b.mp4", "h264"))
        assertEquals("http://cdn/b.mp4", item.appropriatePlayInfo.url)
        // The chosen PlayInfo carries the item's id "b".
        assertEquals("b", item.appropriatePlayInfo.id)
    }

    @Test
    fun aGifTakesAFrameEveryTenthOfASecondOfARangeThatEndsInsideTheVideo() {
        // Frames step 100 ms from the start while they do not pass the end. From 1000 to 1250 that
        // gives 1000, 1100 and 1200; 1300 would pass 1250.
        assertEquals(listOf(1000L, 1100L, 1200L), VideoProcessor.frameTimes(1000, 1250))
        // A range whose start equals its end gives that one frame, and a start after the end gives
        // none.
        assertEquals(listOf(1300L), VideoProcessor.frameTimes(1300, 1300))
        assertEquals(emptyList<Long>(), VideoProcessor.frameTimes(1400, 1300))

        val timeline = VideoTimelineView(RuntimeEnvironment.getApplication(), null).apply { durationMs = 3000 }
        // Laid out at exactly 1040x200 with a 3000 ms video, the default range starts at 0.
        timeline.measure(View.MeasureSpec.makeMeasureSpec(1040, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        assertEquals(0L, timeline.getClipStartTimeMs())
        // The end of the range is 2995, not 3000, so the range ends inside the video.
        assertEquals(2995L, timeline.getClipEndTimeMs())
    }
}
