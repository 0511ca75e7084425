/*
 * Runs upload-draft file deletions and draft database reads and writes on one background thread,
 * then hands each result back on the UI thread. Each async method queues a task on the shared
 * single-thread executor, so tasks run one at a time in the order they were submitted. For
 * example, a query queued after an insert sees that insert. The database work goes through
 * UploadDraftDatabase, and callbacks are posted with App.runOnUiThread.
 */
package com.tencent.qcloud.xiaoshipin.database

import android.util.Log
import com.mx.welvilor.App
import com.tencent.qcloud.xiaoshipin.database.callback.IDraftData
import com.tencent.qcloud.xiaoshipin.videopublish.model.UploadDraftBean
import com.tencent.qcloud.xiaoshipin.videopublish.model.UploadDraftWrapper
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object UploadDraftManager {
    private const val TAG = "UploadDraftManager"
    /**
     * A single worker thread serializes all queued work, which keeps these tasks from ever running
     * concurrently.
     */
    private var sequenceExecutor: Executor = Executors.newSingleThreadExecutor()

    /**
     * Removes every selected wrapper whose draftBean and videoPath are non-null, from disk, the
     * database and the list, and returns the same list instance. Other wrappers stay. For example,
     * [A selected, B unselected, C selected with null videoPath] becomes [B, C]. It runs on the
     * caller's thread; deleteMultiAsync calls it on the executor.
     */
    internal fun deleteMultiByFilePath(list: ArrayList<UploadDraftWrapper>): ArrayList<UploadDraftWrapper> {
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val wrapper = iterator.next()
            if (wrapper.isSelected) {
                wrapper.draftBean?.let {
                    if (it.videoPath != null) {
                        val videoFile = File(wrapper.draftBean.videoPath)
                        if (videoFile.exists()) {
                            videoFile.delete()
                        }
                        if (!wrapper.draftBean.coverPath.isNullOrEmpty()) {
                            val coverFile = File(wrapper.draftBean.coverPath)
                            if (coverFile.exists()) {
                                coverFile.delete()
                            }
                        }
                        // The database row, keyed by video path, is removed whatever File.delete
                        // returned.
                        UploadDraftDatabase.deleteByFilePath(wrapper.draftBean.videoPath)
                        // Removing through the iterator avoids a ConcurrentModificationException
                        // while looping.
                        iterator.remove()
                    }
                }
            }
        }
        return list
    }

    fun deleteByFilePathAsync(
        videoPath: String?, coverPath: String?, saveVideo: Boolean,
        callback: IDraftData.SingleCallback<Boolean>?
    ) {
        sequenceExecutor.execute {
            // For a null or empty videoPath the task does nothing, and the callback is never
            // invoked.
            if (!videoPath.isNullOrEmpty()) {
                // the files stay on disk when the video is to be kept
                if (!saveVideo) {
                    val videoFile = File(videoPath)
                    if (videoFile.exists()) {
                        videoFile.delete()
                        Log.d(TAG, "deleted video")
                    }
                    if (!coverPath.isNullOrEmpty()) {
                        val coverFile = File(coverPath)
                        if (coverFile.exists()) {
                            coverFile.delete()
                            Log.d(TAG, "deleted cover")
                        }
                    }
                }
                // The row is removed even when saveVideo keeps the files on disk.
                val result = UploadDraftDatabase.deleteByFilePath(videoPath)
                Log.d(TAG, "deleted $result")
                App.runOnUiThread {
                    callback?.singleCallback(result)
                }
            }
        }
    }

    fun deleteMultiAsync(
        draftWrappers: ArrayList<UploadDraftWrapper>,
        callback: IDraftData.MultiCallback<UploadDraftWrapper>
    ) {
        sequenceExecutor.execute {
            // The caller's list is changed on the worker thread, so it should not be touched until
            // the callback receives it back.
            val newDraftWrappers = deleteMultiByFilePath(draftWrappers)
            App.runOnUiThread {
                callback.multiCallback(newDraftWrappers)
            }
        }
    }


    /**
     * The bean, even when null, is passed unchanged to UploadDraftDatabase.insertOrUpdate.
     */
    fun insertOrUpdateAsync(bean: UploadDraftBean?, callback: IDraftData.SingleCallback<Boolean>) {
        sequenceExecutor.execute {
            val result = UploadDraftDatabase.insertOrUpdate(bean)
            App.runOnUiThread {
                callback.singleCallback(result)
            }
        }
    }

    fun queryCountAsync(
        userId: String?,
        currentVideoPath: String?,
        callback: IDraftData.SingleCallback<Int>
    ) {
        sequenceExecutor.execute {
            val count = UploadDraftDatabase.queryCountByUserId(userId, currentVideoPath)
            App.runOnUiThread {
                callback.singleCallback(count)
            }
        }
    }

    fun queryLimitedAsync(
        userId: String,
        currentPostingVideoPath: String,
        callback: IDraftData.MultiCallback<UploadDraftBean>
    ) {
        sequenceExecutor.execute {
            val draftList = UploadDraftDatabase.queryLimited(userId, currentPostingVideoPath)
            App.runOnUiThread {
                callback.multiCallback(draftList)
            }
        }
    }
}
