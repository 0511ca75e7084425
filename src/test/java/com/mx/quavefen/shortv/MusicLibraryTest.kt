/*
 * Drives BgmActivity, the music library, both from the editor's music button and on its own. In
 * the first test the editor starts the library, the chosen song is downloaded, and the library
 * finishes with RESULT_OK. Once the editor receives that result, its editer's bgmPath points at
 * the downloaded file. In the second test, typing in the search box makes a suggest request after
 * looper time passes, and each submitted search goes into a history shown when the box is emptied.
 */
package com.mx.quavefen.shortv

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.core.video.kit.result.VideoKitResult
import com.mx.quavefen.shortv.videoeditor.TCVideoEditorActivity
import com.mx.quavefen.ugckit.module.effect.bgm2.BgmActivity
import com.mx.quavefen.ugckit.module.effect.bgm2.layout.SearchResultLayout
import com.mx.quavefen.ugckit.module.effect.bgm2.module.AudioBeanWrapper
import com.mx.quavefen.ugckit.module.effect.bgm2.module.MusicSearchItem
import com.mx.welvilor.activity.find
import com.mx.welvilor.activity.settle
import com.mx.welvilor.standInServer
import com.next.innovation.takatak.R
import liteav.standin.ShadowTXVideoEditer
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.util.concurrent.TimeUnit

/** The music library: from the editor's music button, a chosen song is the edit's music; the search box's suggestions and history. */
@RunWith(RobolectricTestRunner::class)
class MusicLibraryTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val server = standInServer()

    @After
    fun stop() = server.shutdown()

    @Test
    fun theEditorsMusicButtonOpensTheLibraryWhoseChosenSongIsLaidUnderTheVideo() {
        val result = VideoKitResult().apply { videoPath = DeviceMedia.file("clip.mp4").path; duration = 1000 }
        val editor = Robolectric.buildActivity(TCVideoEditorActivity::class.java,
            Intent(app, TCVideoEditorActivity::class.java).putExtra("key_video_kit_result", result)).setup().get()
        settle()
        // the device's media player knows the song's length
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        editor.findViewById<View>(R.id.cl_bgm_container).performClick()
        // The music button starts the library as the next activity; its intent is reused below
        // both to build the library and to deliver the result.
        val request = shadowOf(app).nextStartedActivity
        assertEquals(BgmActivity::class.java.name, request.component!!.className)

        val library = Robolectric.buildActivity(BgmActivity::class.java, request).setup().get()
        settle()
        // find returns the song's title view; its row is two parents up, and that row holds the
        // use button.
        val use = find(library.window.decorView, "Sunny beat")!!.parent.parent as View
        use.findViewById<View>(R.id.tv_bgm_use).performClick()
        // Downloading the song can take several settle passes; the loop stops once the library is
        // finishing, after at most 40 passes.
        repeat(40) { if (!library.isFinishing) settle() }
        assertEquals(Activity.RESULT_OK, shadowOf(library).resultCode)

        // The result comes with no data intent, yet the assertions below expect the editor's music
        // to be set.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, null)
        settle()
        val bgm = Shadow.extract<ShadowTXVideoEditer>(editor.getVideoEditorSdk().editer).bgmPath
        assertEquals("beat.m4a", File(bgm).name)
        // The music file must have the same length as the audio the server sends.
        assertEquals(File("stubs/server/data/audio/beat.m4a").length(), File(bgm).length())
    }

    @Test
    fun typingAsksForSuggestionsAndASearchIsKeptFirstInTheHistory() {
        val library = Robolectric.buildActivity(BgmActivity::class.java).setup().get()
        settle()
        val box = library.findViewById<EditText>(R.id.search_tv)
        val list = library.findViewById<RecyclerView>(R.id.rv_home_list)
        // In these assertions, suggestions have type 0, history entries type 1, and the final row
        // has type 2.
        fun rows() = (list.adapter as MultiTypeAdapter).items.map { (it as MusicSearchItem).text to it.type }

        box.setText("sun")
        // The suggest request goes out only after main looper time advances past the typing.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
        settle()
        var request = server.takeRequest(1, TimeUnit.SECONDS)!!
        // Other requests, such as the library's first load, can arrive first, so they are skipped
        // until the suggest call.
        while (!request.path!!.startsWith("/v1/search/music_suggest")) request = server.takeRequest(1, TimeUnit.SECONDS)!!
        assertEquals("/v1/search/music_suggest?name=sun", request.path)
        assertEquals(listOf("sunny beat" to 0, "sunset" to 0), rows())

        for (word in listOf("rain", "sunset")) {
            box.setText(word)
            // The IME search action submits the typed word, which is what adds it to the history.
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            settle()
        }
        box.setText("")
        // Emptying the box shows the history newest first: sunset, searched last, comes before
        // rain.
        assertEquals(listOf("sunset" to 1, "rain" to 1, "" to 2), rows())
        val found = library.findViewById<SearchResultLayout>(R.id.search_result_layout).refreshLayout.adapter as MultiTypeAdapter
        // The result list still holds the last search's results, which are the songs matching
        // "sunset".
        assertEquals(listOf("Sunny beat"), found.items.map { (it as AudioBeanWrapper).bean.name })
    }
}
