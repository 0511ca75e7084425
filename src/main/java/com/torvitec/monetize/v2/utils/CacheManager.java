/*
 * Groups items into lists under string keys in an access-ordered LinkedHashMap that keeps at most
 * maxSize keys and evicts the least recently used key's whole list. addItem appends items to a
 * key's list. The lists are read back directly, through callbacks, or by getItems, which can merge
 * a key's list with the list stored under the null default key. No method here is synchronized.
 */
package com.torvitec.monetize.v2.utils;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CacheManager<T> implements CacheStore<T> {
    /**
     * Because this is null, the default list is stored under the map's null key.
     */
    public static final String DEFAULT_KEY = null;
    private final int maxSize;
    private final float loadFactor;
    private CacheManager(int maxSize, float loadFactor, Comparator<T> comparator){
        this.maxSize = maxSize;
        this.loadFactor = loadFactor;
        this.comparator = comparator;
        // The true argument orders entries by access, so the get calls in getItems and fetch also
        // refresh a key's recency.
        cacheMap = new LinkedHashMap<String, LinkedList<T>>(maxSize, this.loadFactor, true){
                    @Override
                    protected boolean removeEldestEntry(Map.Entry eldest) {
                        return size() > CacheManager.this.maxSize;
                    }
                };
    }

    public static <T> CacheStore<T> create(int maxSize, @Nullable Comparator<T> comparator){
        return new CacheManager<>(maxSize, 0.75f, comparator);
    }

    private final LinkedHashMap<String, LinkedList<T>> cacheMap;
    @Nullable
    private final Comparator<T> comparator;

    // When requested, the default key's items are merged in front of the key's own items and sorted.
    @Override
    public List<T> getItems(String key, boolean fetchDefault) {
        List<T> defaultList = cacheMap.get(DEFAULT_KEY);
        List<T> additionalList = cacheMap.get(key);
        // Returns the key's own list, possibly null, when merging isn't requested, the key is the
        // default, or the default list is missing or empty.
        if(!fetchDefault || equalsNullable(key, DEFAULT_KEY) || defaultList == null || defaultList.isEmpty())
            return additionalList;

        if(additionalList == null || additionalList.isEmpty()) return defaultList;

        LinkedList<T> result = new LinkedList<>();
        result.addAll(defaultList);
        result.addAll(additionalList);
        // A null comparator makes Collections.sort use natural ordering, so T must then be
        // Comparable. For example, default [3, 1] plus key [2] gives [1, 2, 3].
        Collections.sort(result, comparator);
        return result;
    }

    private static boolean equalsNullable(@Nullable String s1, @Nullable String s2){
        // Non-null keys match ignoring case, so "Abc" equals "abc".
        if(s1 == s2) return true;
        if(s1 == null && s2 == null) return true;
        if(s1 == null) return false;
        if(s2 == null) return false;
        return s1.equalsIgnoreCase(s2);
    }

    @Override
    public void addItem(String key, T item) {
        LinkedList<T> items = cacheMap.get(key);
        if(items == null){
            items = new LinkedList<>();
            cacheMap.put(key, items);
        }
        
        items.add(item);
    }

    @Override
    public void fetch(String key, CacheCallback<T> callback) {
        if(callback == null) return;
        List<T> list = cacheMap.get(key);
        if(list == null) return;
        // The callback receives the stored list itself, so any change it makes alters the cache.
        callback.onItems(cacheMap.get(key));
    }

    @Override
    public void forEachList(CacheCallback<T> callback) {
        if(callback == null) return;
        for(List<T> list: cacheMap.values()){
            if(list == null) continue;
            callback.onItems(list);
        }
    }

    @Override
    public String getKey() {
        return DEFAULT_KEY;
    }
}
