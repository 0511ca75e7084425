/*
 * Opens the Room database on a fixed file name and writes rows with raw SQL. It then reopens the
 * same file, so Room checks the schema it finds before the rows are read and cleared.
 */
package com.torvitec.db

import android.database.sqlite.SQLiteConstraintException
import androidx.room.Room
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FunnelDatabaseTest {
    private fun open() = Room.databaseBuilder(RuntimeEnvironment.getApplication(), FunnelDatabase::class.java, "funnel.db")
        .allowMainThreadQueries().build()

    @Test
    fun theTablesAreCreatedKeyedByTimeAndPassTheSchemaCheckOnReopen() {
        val db = open().openHelper.writableDatabase
        val insert = "INSERT INTO FunnelStatus (funnelKey, status, timeOcc, timeExp) VALUES (?, ?, ?, ?)"
        db.execSQL(insert, arrayOf("signup", "started", 1, 100))
        db.execSQL(insert, arrayOf("signup", "started", 2, 100))
        // Same key and status with a new timeOcc is accepted, but repeating timeOcc 2 breaks the
        // key constraint.
        assertThrows(SQLiteConstraintException::class.java) { db.execSQL(insert, arrayOf("signup", "started", 2, 100)) }
        db.execSQL("INSERT INTO EventRecord (eventKey, timeOcc, timeExp) VALUES (?, ?, ?)", arrayOf("open", 1, 100))
        db.close()

        val reopened = open()
        // Both accepted rows survived the close and reopen.
        reopened.openHelper.readableDatabase.query("SELECT COUNT(*) FROM FunnelStatus").use { it.moveToFirst(); assertEquals(2, it.getInt(0)) }
        // clearAllTables empties every table, shown here on EventRecord, which held one row.
        reopened.clearAllTables()
        reopened.openHelper.readableDatabase.query("SELECT COUNT(*) FROM EventRecord").use { it.moveToFirst(); assertEquals(0, it.getInt(0)) }
        reopened.close()
    }
}
