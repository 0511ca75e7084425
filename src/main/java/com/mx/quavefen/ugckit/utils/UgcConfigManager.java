/*
 * Holds one process-wide map of editor settings under string keys. Entries stay until clear
 * empties them for the next session.
 */
package com.mx.quavefen.ugckit.utils;

import java.util.HashMap;
import java.util.Map;

/** The editor session's settings. */
public class UgcConfigManager {
    private static final UgcConfigManager INSTANCE = new UgcConfigManager();
    public final Map<String, Object> values = new HashMap<>();

    public static UgcConfigManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        values.clear();
    }
}
