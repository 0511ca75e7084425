/*
 * Wraps a private SharedPreferences file with values typed by their runtime class. Booleans and
 * Integers are stored natively, and everything else is stored as toString(). For example, put("k",
 * 5L) stores "5", and get("k", 0L) returns the String "5".
 */
package com.mx.quavefen.ugckit.module.record;

import android.content.Context;
import android.content.SharedPreferences;

/** The record screens' kept choices (the last camera side), in a preferences file of their own. */
public class RecordPrefs {
    private final SharedPreferences prefs;

    public RecordPrefs(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The value kept under [key], of [def]'s type, or [def]. */
    public Object get(String key, Object def) {
        // The type is taken from def, so def must match what was stored. If the stored type
        // differs, SharedPreferences throws ClassCastException.
        if (def instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            return prefs.getInt(key, (Integer) def);
        }
        return prefs.getString(key, def == null ? null : def.toString());
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply() updates memory at once and writes the file in the background.
        editor.apply();
    }
}
