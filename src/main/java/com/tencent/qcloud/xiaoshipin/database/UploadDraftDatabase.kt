/*
 * Stores and reads video upload drafts in upload_draft_table through DbHelper, copying each column
 * by name to and from an UploadDraftBean field. Reads open a cursor on the readable database, copy
 * its columns into beans, and close the cursor in finally whenever one was opened. Writes go
 * through the writable database. Every method catches its exceptions, so callers see failure only
 * as null, an empty list, 0 or false. insertOrUpdate falls back to an update keyed by videoPath
 * when the insert is ignored as a conflict, so one row per path is kept.
 */
package com.tencent.qcloud.xiaoshipin.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils

import lib.app.core.db.DbHelper
import com.tencent.qcloud.xiaoshipin.videopublish.model.UploadDraftBean

object UploadDraftDatabase {

    /**
     * Caps how many rows queryLimited returns; it is written into the SQL text rather than bound
     * as a parameter.
     */
    const val LIMIT_COUNT = 100

    /**
     * Returns the row matching both path and user, or null when the path is empty, nothing
     * matches, or the query throws.
     */
    fun queryByFilePath(filePath: String?, userId: String?): UploadDraftBean? {
        if (TextUtils.isEmpty(filePath)) {
            return null
        }
        var ub: UploadDraftBean? = null
        var cursor: Cursor? = null
        try {
            cursor = DbHelper.getInstance().readableDatabase.rawQuery(
                "SELECT * FROM upload_draft_table WHERE videoPath = ? AND userId = ?",
                arrayOf<String?>(filePath, userId)
            )
            // Only the first matching row is read; any further rows with the same path and user
            // are ignored.
            if (cursor!!.moveToNext()) {
                ub = UploadDraftBean()
                ub.videoPath = cursor.getString(cursor.getColumnIndex("videoPath"))
                ub.coverPath = cursor.getString(cursor.getColumnIndex("coverPath"))
                ub.duration = cursor.getLong(cursor.getColumnIndex("duration"))
                ub.userId = cursor.getString(cursor.getColumnIndex("userId"))
                ub.description = cursor.getString(cursor.getColumnIndex("description"))
                ub.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"))
                ub.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"))
                ub.address = cursor.getString(cursor.getColumnIndex("address"))
                ub.musicName = cursor.getString(cursor.getColumnIndex("musicName"))
                ub.musicId = cursor.getString(cursor.getColumnIndex("musicId"))
                // Booleans are stored as integers, and only 1 reads as true, so 0 or any other
                // value becomes false.
                ub.saveVideo = cursor.getInt(cursor.getColumnIndex("saveVideo")) == 1
                ub.duetChecked =
                    cursor.getInt(cursor.getColumnIndex("duetChecked")) == 1
                ub.duetVideoId = cursor.getString(cursor.getColumnIndex("duetVideoId"))
                ub.duetPublisherName =
                    cursor.getString(cursor.getColumnIndex("duetPublisherName"))
                ub.createTime = cursor.getLong(cursor.getColumnIndex("createTime"))
            }
        } catch (e: Exception) {
        } finally {
            cursor?.let { DbHelper.closeCursor(it) }
        }
        return ub
    }

    /**
     * Returns at most LIMIT_COUNT drafts for the user, newest createTime first, leaving out the
     * draft at currentPostingVideoPath; if a row throws partway through, the rows read so far are
     * still returned.
     */
    fun queryLimited(userId: String, currentPostingVideoPath: String): java.util.ArrayList<UploadDraftBean> {
        val result = java.util.ArrayList<UploadDraftBean>()
        var cursor: Cursor? = null
        try {
            cursor = DbHelper.getInstance().readableDatabase.rawQuery(
                "SELECT * FROM upload_draft_table WHERE userId = ? AND videoPath != ? ORDER BY createTime DESC LIMIT $LIMIT_COUNT",
                arrayOf<String>(userId,currentPostingVideoPath)
            )
            // Each row becomes a new bean, using the same column mapping as queryByFilePath.
            while (cursor!!.moveToNext()) {
                val ub = UploadDraftBean()
                ub.videoPath = cursor.getString(cursor.getColumnIndex("videoPath"))
                ub.coverPath = cursor.getString(cursor.getColumnIndex("coverPath"))
                ub.duration = cursor.getLong(cursor.getColumnIndex("duration"))
                ub.userId = cursor.getString(cursor.getColumnIndex("userId"))
                ub.description = cursor.getString(cursor.getColumnIndex("description"))
                ub.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"))
                ub.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"))
                ub.address = cursor.getString(cursor.getColumnIndex("address"))
                ub.musicName = cursor.getString(cursor.getColumnIndex("musicName"))
                ub.musicId = cursor.getString(cursor.getColumnIndex("musicId"))
                ub.saveVideo = cursor.getInt(cursor.getColumnIndex("saveVideo")) == 1
                ub.duetChecked =
                    cursor.getInt(cursor.getColumnIndex("duetChecked")) == 1
                ub.duetVideoId = cursor.getString(cursor.getColumnIndex("duetVideoId"))
                ub.duetPublisherName =
                    cursor.getString(cursor.getColumnIndex("duetPublisherName"))
                ub.createTime = cursor.getLong(cursor.getColumnIndex("createTime"))

                result.add(ub)
            }
        } catch (e: Exception) {
        } finally {
            cursor?.let { DbHelper.closeCursor(it) }
        }
        return result
    }

    /**
     * Counts the user's drafts other than the one at currentVideoPath; for example, 5 drafts with
     * one at that path gives 4. An empty userId returns 0 without querying, and a null path is
     * bound as an empty string.
     */
    fun queryCountByUserId(userId: String?, currentVideoPath: String?): Int {
        if (TextUtils.isEmpty(userId)) {
            return 0
        }
        var cursor: Cursor? = null
        try {
            cursor = DbHelper.getInstance().readableDatabase.rawQuery(
                "SELECT count(*) FROM upload_draft_table WHERE userId = ? AND videoPath != ?",
                arrayOf<String?>(userId, currentVideoPath ?: "")
            )
            // count(*) always produces one row, so column 0 holds the total.
            return if (cursor!!.moveToFirst()) cursor.getInt(0) else 0
        } catch (e: Exception) {
        } finally {
            cursor?.let { DbHelper.closeCursor(it) }
        }
        // Reached only when the query throws, so errors read as a count of 0.
        return 0
    }

    fun deleteAll() {
        try {
            // The empty where clause matches every row, so drafts of all users are removed.
            DbHelper.getInstance()
                .writableDatabase
                .delete("upload_draft_table", "", null)
        } catch (e: Throwable) {
        }
    }

    /**
     * Deletes every row with this path, whatever its userId; returns true only when at least one
     * row was removed.
     */
    fun deleteByFilePath(filePath: String?): Boolean {
        if (TextUtils.isEmpty(filePath)) {
            return false
        }
        var deleted = false
        try {
            deleted = DbHelper.getInstance()
                .writableDatabase
                .delete(
                    "upload_draft_table", "videoPath= ?",
                    arrayOf<String>(filePath!!)
                ) > 0
        } catch (e: Throwable) {
        }
        return deleted
    }

    /**
     * Saves every bean field; returns true when the insert gives a row id or the update changes at
     * least one row, and false for a null bean or any exception.
     */
    fun insertOrUpdate(draftBean: UploadDraftBean?): Boolean {
        if (draftBean == null) {
            return false
        }
        var result = false
        try {
            val db = DbHelper.getInstance().writableDatabase
            val cv = ContentValues()
            cv.put("videoPath", draftBean.videoPath)
            cv.put("coverPath", draftBean.coverPath)
            cv.put("duration", draftBean.duration)
            cv.put("userId", draftBean.userId)
            cv.put("description", draftBean.description)
            cv.put("longitude", draftBean.longitude)
            cv.put("latitude", draftBean.latitude)
            cv.put("address", draftBean.address)
            cv.put("musicName", draftBean.musicName)
            cv.put("musicId", draftBean.musicId)
            // Boolean values are written so that readers comparing against 1 see true.
            cv.put("saveVideo", draftBean.saveVideo)
            cv.put("duetChecked", draftBean.duetChecked)
            cv.put("duetVideoId", draftBean.duetVideoId)
            cv.put("duetPublisherName", draftBean.duetPublisherName)
            cv.put("createTime", draftBean.createTime)

            // 预先尝试插入
            // 如果记录存在，插入会失败，返回-1，此时尝试更新录像信息
            var rowId = db.insertWithOnConflict(
                "upload_draft_table", null, cv,
                SQLiteDatabase.CONFLICT_IGNORE
            )
            // update returns a count of changed rows, not a row id, so the shared rowId > 0 test
            // works for both paths. A null videoPath throws here and is caught, leaving the result
            // false.
            if (rowId == -1L) {
                rowId = db.update(
                    "upload_draft_table", cv,
                    "videoPath = ?", arrayOf<String>(draftBean.videoPath!!)
                ).toLong()
            }
            result = rowId > 0
        } catch (e: Throwable) {
        }
        return result
    }
}
