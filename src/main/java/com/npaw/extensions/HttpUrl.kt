/*
 * Classifies a URL as manifest or video when an extension appears anywhere in its full string.
 */
package com.npaw.extensions

import okhttp3.HttpUrl

internal fun HttpUrl.isManifest(): Boolean = listOf(".m3u8", ".mpd")
    .any { toString().contains(it) }

internal fun HttpUrl.isVideo(): Boolean = listOf(".mp4", ".m4s", ".ts", ".cmf", ".dash", ".m4f")
    .any { toString().contains(it) }
