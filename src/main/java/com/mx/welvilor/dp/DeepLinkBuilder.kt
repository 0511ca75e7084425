/*
 * Collects a path and query parameters, then builds an https link with Uri.Builder, which encodes
 * each part.
 */
package com.mx.welvilor.dp

import android.net.Uri

/** A share link on the app's link host: its type is the path, its params the query. */
class DeepLinkBuilder private constructor(private val host: String) {
    private var type = ""
    /**
     * Insertion ordered, so parameters appear in the order first added. Adding a key again
     * replaces its value in place.
     */
    private val params = LinkedHashMap<String, String?>()

    fun setType(type: String) {
        this.type = type
    }

    fun addParam(key: String, value: String?) {
        params[key] = value
    }

    fun build(): String {
        val builder = Uri.Builder().scheme("https").authority(host).appendPath(type)
        // Null values are left out of the query entirely.
        params.forEach { (k, v) -> if (v != null) builder.appendQueryParameter(k, v) }
        return builder.build().toString()
    }

    companion object {
        @JvmStatic
        fun create(host: String) = DeepLinkBuilder(host)
    }
}
