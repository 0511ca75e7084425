/*
 * Merges a map in while keeping every existing value; on duplicate keys the receiver wins.
 */
package com.npaw.analytics.core.util.extensions

/**
 * Copies only the entries whose key is not present yet.
 */
internal fun <K, V> MutableMap<K, V>.putAllIfAbsent(map: Map<K, V>) {
    map.forEach { (key, value) -> putIfAbsent(key, value) }
}
