/*
 * Holds one process-wide, size-bounded map from string keys to ad cache entries, reached through a
 * lazily created singleton. Both put and get are synchronized on that single instance, so only one
 * thread touches the map at a time.
 */
package com.torvitec.monetize.v2.utils;

import android.text.TextUtils;
import android.util.Log;

import com.torvitec.monetize.v2.ad.cache.AdCacheEntry;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdLoadCache {

    private static final String TAG = AdLoadCache.class.getSimpleName();
    private static volatile AdLoadCache instance;

    private Map<String, AdCacheEntry> cache = new LinkedHashMap<String, AdCacheEntry>(){
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, AdCacheEntry> eldest) {
            // Eviction follows insertion order: adding a 31st distinct key drops the earliest
            // inserted one, and putting an existing key again keeps its place.
            return size() > 30;
        }
    };

    private AdLoadCache(){}

    public static AdLoadCache getInstance() {
        // Double-checked locking; the volatile field lets other threads see the fully built
        // instance once it is assigned.
        if (instance == null) {
            synchronized (AdLoadCache.class) {
                if (instance == null) {
                    instance = new AdLoadCache();
                }
            }
        }
        return instance;
    }

    public synchronized void put(String key, AdCacheEntry entry){
        // Empty or null keys and null entries are dropped without any log line.
        if(TextUtils.isEmpty(key) || entry == null) return;
        cache.put(key, entry);
        Log.d(TAG, "AdLoadCache add " + entry + " size: " + cache.size() + " "+ cache.toString());
    }

    public synchronized AdCacheEntry get(String key){
        if(TextUtils.isEmpty(key)) return null;
        return cache.get(key);
    }
}
