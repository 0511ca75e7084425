/*
 * A thin wrapper over VideoDownloader that fixes the folder to files/effects, so download and
 * getCachedFile look in the same place.
 */
package appcore.app.media.effect.download

import b.a.a.b.VideoDownloader
import com.mx.welvilor.App
import java.io.File

/** Fetches effect packages into the app's effect folder, where a fetched one is found again. */
class EffectDownloader {
    fun download(url: String, listener: VideoDownloader.DownloadListener) = VideoDownloader.download(url, dir(), listener)

    fun cancel(url: String?) {
        if (url != null) VideoDownloader.cancel(url)
    }

    companion object {
        @JvmStatic
        fun getCachedFile(url: String): File? = VideoDownloader.getCachedFile(url, dir())

        /**
         * mkdirs runs on every call, so the folder exists before any read or write; a folder that
         * already exists is left as it is.
         */
        private fun dir() = File(App.instance.filesDir, "effects").apply { mkdirs() }
    }
}
