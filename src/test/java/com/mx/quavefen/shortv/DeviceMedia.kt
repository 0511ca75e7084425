/*
 * Test media are copied from the test classpath into the app's cache camera folder on first use. A
 * content provider is registered under MediaStore's authority that answers queries with those
 * files' paths. install fills the Store's shared lists before registering it, so queries made
 * afterwards see them. The lists stay set until install runs again.
 */
package com.mx.quavefen.shortv

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The device's media for the video kit's tests: the test videos (clip.mp4 with sound, silent.mp4
 * without) and photo copied into a camera folder, listed by a media store answering their paths.
 */
object DeviceMedia {
    /**
     * Recomputed on every access against the current application's cache directory.
     */
    val dir: File get() = File(RuntimeEnvironment.getApplication().cacheDir, "DCIM/Camera")

    fun file(name: String): File {
        val file = File(dir, name)
        // Copying only when the file is missing lets repeated calls reuse the file. A resource
        // absent from /media fails at the !!.
        if (!file.exists()) {
            dir.mkdirs()
            javaClass.getResourceAsStream("/media/$name")!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        }
        return file
    }

    /** Serves [videos] and [photos] (names of test media) as the device's media store. */
    fun install(videos: List<String>, photos: List<String>) {
        Store.videos = videos.map { file(it).path }
        Store.photos = photos.map { file(it).path }
        Robolectric.setupContentProvider(Store::class.java, MediaStore.AUTHORITY)
    }

    class Store : ContentProvider() {
        companion object {
            var videos = emptyList<String>()
            var photos = emptyList<String>()
        }

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            // Any URI whose text contains "video" gets the videos; every other query gets the
            // photos.
            val paths = if (uri.toString().contains("video")) videos else photos
            return MatrixCursor(projection).apply {
                // The DATA column gets the path and every other requested column gets 1000L. For
                // example, a projection of _id, _data and duration gives the row 1000, path, 1000.
                paths.forEach { path -> addRow(projection!!.map { if (it == MediaStore.MediaColumns.DATA) path else 1000L }) }
            }
        }

        /**
         * Every operation other than query is a no-op.
         */
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
