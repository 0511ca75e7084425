/*
 * Contract for lists of T filed under string keys: read, add, fetch through a callback, or visit
 * each list.
 */
package com.torvitec.monetize.v2.utils;

import java.util.List;

/** A keyed store of item lists, as {@link CacheManager} implements it. */
public interface CacheStore<T> {
    List<T> getItems(String key, boolean fetchDefault);

    void addItem(String key, T item);

    void fetch(String key, CacheCallback<T> callback);

    void forEachList(CacheCallback<T> callback);

    String getKey();
}
