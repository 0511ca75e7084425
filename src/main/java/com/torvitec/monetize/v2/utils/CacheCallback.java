/*
 * Callback that receives one list of T from a store.
 */
package com.torvitec.monetize.v2.utils;

import java.util.List;

/** Receives the item lists of a {@link CacheStore}. */
public interface CacheCallback<T> {
    void onItems(List<T> items);
}
