/*
 * Turns a map of request keys to durations into a JSON array string holding one single-entry
 * object per key. For example, a map {a=120, b=30} becomes [{"a":120},{"b":30}], in the map's
 * iteration order. An empty map gives "[]".
 */
package com.mx.dalsano.module;

import com.mx.welvilor.utils.AppUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveTrackCostTime {
    public LiveTrackCostTime(String requestKey, long requestDuration) {
        this.requestKey = requestKey;
        this.requestDuration = requestDuration;
    }

    public String requestKey;
    public long requestDuration;

    public static String getCostTime(Map<String, Long> map) {
        JSONArray root = new JSONArray();
        // An empty map returns the empty array "[]" without iterating.
        if (AppUtils.isMapEmpty(map)) {
            return root.toString();
        }
        Set<String> set = map.keySet();
        Iterator<String> iterator = set.iterator();
        String key;
        JSONObject item;
        while (iterator.hasNext()) {
            key = iterator.next();
            item = toJson(key, map.get(key));
            // toJson returns null when JSONObject.put throws, and that entry is then left out of
            // the array.
            if (item != null) {
                root.put(item);
            }
        }
        return root.toString();
    }

    private static JSONObject toJson(String key, Long value) {
        JSONObject item;
        try {
            item = new JSONObject();
            item.put(key, value);
            return item;
        } catch (JSONException e) {
            return null;
        }

    }
}
