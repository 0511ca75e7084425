/*
 * Keeps the music search history in the search_music_history table through the app's DbHelper.
 * Each method opens the writable database and runs a single statement. There is no caching and no
 * batching.
 */
package com.mx.quavefen.ugckit.module.effect.bgm2.layout;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import lib.app.core.db.DbHelper;

/** The music search history (table search_music_history): words searched, the latest first. */
public class SearchResultHelper {
    /** The search results' page. */
    public interface Callback {
    }

    /** Keeps [word] as searched now; a word searched again moves to the top. */
    public static void saveHistory(String word) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("searchTime", System.currentTimeMillis());
        // With CONFLICT_REPLACE, a row that breaks a table constraint is deleted and this one is
        // inserted, instead of the insert failing.
        DbHelper.getInstance().getWritableDatabase().insertWithOnConflict("search_music_history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void removeHistory(String word) {
        // The word is passed as a bound argument and must match exactly. No match deletes nothing.
        DbHelper.getInstance().getWritableDatabase().delete("search_music_history", "word = ?", new String[]{word});
    }

    public static void clearHistory() {
        // A null where clause deletes every row.
        DbHelper.getInstance().getWritableDatabase().delete("search_music_history", null, null);
    }
}
