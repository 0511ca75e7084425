/*
 * Gives the saver's screens three AsyncTasks and a stored link. Each task works off the main
 * thread and posts its result to the caller's Handler in onPostExecute: ScanTask as message 1 with
 * a list, ParseTask as message 2 and DownloadTask as message 3 with the item, so one Handler can
 * tell them apart by what. The link lives under "link" in the private "ins_saver" preferences.
 */
package com.mx.welvilor.u

import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import com.mx.welvilor.module.InsItem
import com.mx.welvilor.utils.Logger
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.File

/** The Instagram saver's background work: scan saved files, parse a post's JSON, download its media. */
object InsUtil {
    private const val PREFS = "ins_saver"
    private const val KEY_LINK = "link"
    /**
     * One OkHttpClient, made on the first download and shared by all later ones.
     */
    private val client by lazy { OkHttpClient() }

    @JvmStatic
    fun getSavedLink(context: Context): String? =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LINK, null)

    @JvmStatic
    fun clearSavedLink(context: Context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_LINK).apply()
    }

    /**
     * Only the .mp4 ending marks a video; every other file counts as an image.
     */
    private fun typeOf(name: String) = if (name.endsWith(".mp4")) InsItem.VIDEO else InsItem.IMAGE

    /** Lists the files already saved in a folder, newest first; answers message 1. */
    class ScanTask(private val handler: Handler) : AsyncTask<String, Void, List<InsItem>>() {
        /**
         * A folder that can't be listed or doesn't exist gives an empty list, not null, and
         * subfolders are left out.
         */
        override fun doInBackground(vararg params: String): List<InsItem> =
            (File(params[0]).listFiles() ?: emptyArray()).filter { it.isFile }.sortedByDescending { it.lastModified() }
                .map { InsItem().apply { localPath = it.absolutePath; type = typeOf(it.name) } }

        override fun onPostExecute(result: List<InsItem>?) {
            handler.obtainMessage(1, result).sendToTarget()
        }
    }

    /** Reads the media of a post (one item or a sidecar of several); answers message 2 (null when unreadable). */
    class ParseTask(private val handler: Handler) : AsyncTask<String, Void, MutableList<InsItem>?>() {
        override fun doInBackground(vararg params: String): MutableList<InsItem>? {
            val items = ArrayList<InsItem>()
            try {
                val media = JSONObject(params[0]).getJSONObject("graphql").getJSONObject("shortcode_media")
                val edges = media.optJSONObject("edge_sidecar_to_children")?.optJSONArray("edges")
                // A post without children becomes a one-node list of the media itself; example: a
                // sidecar of three edges gives three items, in edge order.
                val nodes = if (edges == null) listOf(media) else (0 until edges.length()).map { edges.getJSONObject(it).getJSONObject("node") }
                for (node in nodes) {
                    items.add(InsItem().apply {
                        type = node.optString("__typename")
                        thumbnailUrl = node.optString("display_url")
                        // A video's contentUrl is its video_url and any other node's is its
                        // display image; a missing key leaves an empty string.
                        contentUrl = if (type == InsItem.VIDEO) node.optString("video_url") else thumbnailUrl
                    })
                }
            } catch (e: Exception) {
                Logger.d("InsUtil", "parse failed: $e")
                // A missing required key drops the whole post, even when some items were already
                // read.
                return null
            }
            return items
        }

        override fun onPostExecute(result: MutableList<InsItem>?) {
            handler.obtainMessage(2, result).sendToTarget()
        }
    }

    /** Saves one item's media into [StorageUtil.insDir]; answers message 3 with the item. */
    class DownloadTask(private val handler: Handler) : AsyncTask<InsItem, Void, InsItem>() {
        override fun doInBackground(vararg params: InsItem): InsItem {
            val item = params[0]
            try {
                // With no contentUrl nothing is fetched and the item comes back unchanged.
                val url = item.contentUrl ?: return item
                val ext = if (item.type == InsItem.VIDEO) ".mp4" else ".jpg"
                val file = File(StorageUtil.insDir(), "ins_" + System.currentTimeMillis() + ext)
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) return item
                    file.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
                }
                // Set only after the whole body is written; a failed status or an exception skips
                // it, so localPath tells the caller whether the save worked.
                item.localPath = file.absolutePath
            } catch (e: Exception) {
                Logger.d("InsUtil", "download failed: $e")
            }
            return item
        }

        override fun onPostExecute(result: InsItem?) {
            handler.obtainMessage(3, result).sendToTarget()
        }
    }
}
