/*
 * One shared map for the whole process: a null list removes the key, and get leaves the entry in
 * place until it is overwritten or removed.
 */
package com.mx.welvilor.m

/** Hands lists from one screen to the next under a key (too big for an Intent). */
object ListCache {
    private val lists = HashMap<String, List<*>>()

    @JvmStatic
    fun put(key: String, list: List<*>?) {
        if (list == null) lists.remove(key) else lists[key] = list
    }

    @JvmStatic
    fun get(key: String): List<*>? = lists[key]
}
