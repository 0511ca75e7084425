/*
 * Keeps analytics requests in a local SQLite table with one row per request, tagged with a view
 * id, and regroups them per view into batched "offlineEvents" requests. saveRequest stores each
 * request's params as text via StringUtil.toString. The read paths parse that text back with
 * toParamsMap, turn each row into a JSON object and join them into a JSON array that becomes the
 * batch body. nextOfflineView reads only the lowest view id, getAllOfflineViews reads every view
 * in ascending id order, and deleteRequestsByViewId removes all rows of one view.
 */
package com.npaw.analytics.video.adapter.persistance

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.npaw.analytics.core.data.RequestData
import com.npaw.analytics.core.util.StringUtil
import com.npaw.analytics.core.util.extensions.toParamsMap
import com.npaw.extensions.Log
import org.json.JSONArray
import org.json.JSONObject

internal class RequestDataOpenHelper(
    context: Context
) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    object RequestDataEntry {
        const val TABLE_NAME = "requests"
        const val COLUMN_NAME_VIEW_ID = "id"
        const val COLUMN_NAME_PARAMS = "params"
    }

    companion object {
        const val DATABASE_VERSION = 1
        const val DATABASE_NAME = "nqsanalytics.db"


        /**
         * The table has no primary key, so many rows share one view id; both columns reject null.
         */
        private const val SQL_CREATE_ENTRIES =
            "CREATE TABLE ${RequestDataEntry.TABLE_NAME} (" +
                "${RequestDataEntry.COLUMN_NAME_VIEW_ID} " + " INTEGER NOT NULL," +
                "${RequestDataEntry.COLUMN_NAME_PARAMS}" + " TEXT NOT NULL)"

        private const val SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS ${RequestDataEntry.TABLE_NAME}"
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(SQL_CREATE_ENTRIES)
    }

    /**
     * Any version change drops the table and recreates it, so stored requests are lost on upgrade.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(SQL_DELETE_ENTRIES)
        onCreate(db)
    }

    fun saveRequest(requestData: RequestData) {
        val mutableParams = requestData.params.toMutableMap()
        // Existing request and unixtime params are kept; only missing ones are filled from the
        // event name and timestamp.
        if (!mutableParams.containsKey("request")) {
            mutableParams["request"] = requestData.event
        }
        if (!mutableParams.containsKey("unixtime")) {
            mutableParams["unixtime"] = requestData.unixTime.toString()
        }
        // code and sessionRoot are always overwritten with the literal "[VIEW_CODE]", and
        // getOfflineParams later copies them onto the batch request.
        mutableParams["code"] = "[VIEW_CODE]"
        mutableParams["sessionRoot"] = "[VIEW_CODE]"
        writableDatabase
            .insert(
                RequestDataEntry.TABLE_NAME, null,
                ContentValues().also {
                    it.put(RequestDataEntry.COLUMN_NAME_VIEW_ID, requestData.viewId)
                    it.put(RequestDataEntry.COLUMN_NAME_PARAMS, StringUtil.toString(mutableParams))
                }
            )
    }

    fun countViews(): Int {
        val cursor = readableDatabase.rawQuery(
            "SELECT COUNT(DISTINCT ${RequestDataEntry.COLUMN_NAME_VIEW_ID}) FROM ${RequestDataEntry.TABLE_NAME}",
            null
        )
        // COUNT returns 0 on an empty table, so the fallback only covers a cursor with no row.
        val count = if (cursor.moveToFirst()) cursor.getInt(0) else 0
        cursor.close()
        return count
    }

    /**
     * Only the smallest stored view id is read, so repeated calls return the same view until its
     * rows are deleted; the result is null when the table is empty.
     */
    fun nextOfflineView(): RequestData? {
        val cursor = readableDatabase.rawQuery(
            "SELECT * FROM ${RequestDataEntry.TABLE_NAME} " +
                "WHERE ${RequestDataEntry.COLUMN_NAME_VIEW_ID} = (" +
                "SELECT MIN(" + RequestDataEntry.COLUMN_NAME_VIEW_ID + ") " +
                "FROM ${RequestDataEntry.TABLE_NAME}" +
                ")",
            null
        )
        val requests = mutableListOf<RequestData>()
        while (cursor.moveToNext()) {
            val viewId = cursor.getLong(cursor.getColumnIndexOrThrow(RequestDataEntry.COLUMN_NAME_VIEW_ID))
            val params = cursor.getString(cursor.getColumnIndexOrThrow(RequestDataEntry.COLUMN_NAME_PARAMS))
            requests.add(RequestData(params.toParamsMap(), "", "offlineEvents", storedViewId = viewId))
        }
        cursor.close()

        return if (requests.isEmpty()) {
            null
        } else {
            // For example, rows {"request":"start"} and {"request":"stop"} become the body
            // [{"request":"start"},{"request":"stop"}].
            val offlineRequest = requests.map { JSONObject(it.params) }
            val jsonArray = JSONArray(offlineRequest)
            // Only code and sessionRoot from the first row reach the batch params, and
            // storedViewId is not passed here, unlike in getAllOfflineViews.
            RequestData(getOfflineParams(requests.first().params), jsonArray.toString(), "offlineEvents")
        }
    }

    /**
     * Rows come sorted by id, so consecutive rows with the same id form one group; for example,
     * ids 3, 3, 5 give a batch of two requests and a batch of one.
     */
    fun getAllOfflineViews(): List<RequestData> {
        val cursor = readableDatabase.rawQuery(
            "SELECT * FROM ${RequestDataEntry.TABLE_NAME} ORDER BY ${RequestDataEntry.COLUMN_NAME_VIEW_ID} ASC",
            null
        )

        var lastViewId: Long? = null
        val requests = mutableListOf<MutableList<RequestData>>()

        while (cursor.moveToNext()) {
            val viewId = cursor.getLong(cursor.getColumnIndexOrThrow(RequestDataEntry.COLUMN_NAME_VIEW_ID))
            val params = cursor.getString(cursor.getColumnIndexOrThrow(RequestDataEntry.COLUMN_NAME_PARAMS))

            // lastViewId is null only on the first row, which therefore always opens a group.
            if (lastViewId == null || lastViewId != viewId) {
                lastViewId = viewId
                requests.add(mutableListOf())
            }
            requests.lastOrNull()?.add(RequestData(params.toParamsMap(), "", "offlineEvents", storedViewId = viewId))
        }
        cursor.close()

        // A group whose first element yields a null viewId is dropped from the result.
        return requests.mapNotNull {
            val viewId = it.firstOrNull()?.viewId
            if (viewId != null) {
                val offlineRequest = it.map { JSONObject(it.params) }
                val jsonArray = JSONArray(offlineRequest)
                RequestData(getOfflineParams(it.first().params), jsonArray.toString(), "offlineEvents", storedViewId = viewId)
            } else {
                null
            }
        }
    }

    /**
     * Missing keys are left out, so the result can be empty.
     */
    private fun getOfflineParams(params: Map<String, String>): Map<String, String> {
        val result = mutableMapOf<String, String>()
        params["code"]?.also { result["code"] = it }
        params["sessionRoot"]?.also { result["sessionRoot"] = it }
        return result
    }

    /**
     * Removes every row of the view, which is the same unit that nextOfflineView and
     * getAllOfflineViews batch.
     */
    fun deleteRequestsByViewId(viewId: Long) {
        Log.core.verbose("deleteRequestsById: $viewId")
        val selection = "${RequestDataEntry.COLUMN_NAME_VIEW_ID} = ?"
        val selectionArgs = arrayOf(viewId.toString())
        writableDatabase.delete(RequestDataEntry.TABLE_NAME, selection, selectionArgs)
    }
}
