/*
 * Opens one process-wide SQLite helper for app_data.db at version 1, creating the draft table and
 * the music history table on first open.
 */
package lib.app.core.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mx.welvilor.App;

/** The app's own database: the upload drafts and the music search history. */
public class DbHelper extends SQLiteOpenHelper {
    private static DbHelper instance;

    private DbHelper(Context context) {
        super(context, "app_data.db", null, 1);
    }

    /**
     * Synchronized so that concurrent first calls build only one helper; App.context must be set
     * before the first call.
     */
    public static synchronized DbHelper getInstance() {
        if (instance == null) {
            instance = new DbHelper(App.context);
        }
        return instance;
    }

    /**
     * Accepts null cursors and cursors that are already closed.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // videoPath is unique: the drafts' insertOrUpdate falls back to an update when the insert conflicts.
        db.execSQL("CREATE TABLE upload_draft_table (videoPath TEXT UNIQUE, coverPath TEXT, duration INTEGER,"
                + " userId TEXT, description TEXT, longitude REAL, latitude REAL, address TEXT, musicName TEXT,"
                + " musicId TEXT, saveVideo INTEGER, duetChecked INTEGER, duetVideoId TEXT,"
                + " duetPublisherName TEXT, createTime INTEGER)");
        // A plain insert of a word already stored fails the UNIQUE constraint.
        db.execSQL("CREATE TABLE search_music_history (word TEXT UNIQUE, searchTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
