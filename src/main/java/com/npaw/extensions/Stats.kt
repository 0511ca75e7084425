/*
 * Each helper returns first's property minus second's, treating a missing second value as zero.
 */
package com.npaw.extensions

/**
 * Null when first's value is missing or the delta is zero, e.g. 3.0 and 3.0 give null; 5.5 and
 * null give 5.5.
 */
internal fun <T : Any> deltaDouble(first: T?, second: T?, property: T.() -> Double?) =
    first?.property()
        ?.let { current -> current - (second?.property() ?: 0.0) }
        ?.takeIf { delta -> delta != 0.0 }

internal fun <T : Any> deltaInt(first: T?, second: T?, property: T.() -> Int?) =
    first?.property()
        ?.let { current -> current - (second?.property() ?: 0) }
        ?.takeIf { delta -> delta != 0 }

internal fun <T : Any> deltaLong(first: T?, second: T?, property: T.() -> Long?) =
    first?.property()
        ?.let { current -> current - (second?.property() ?: 0L) }
        ?.takeIf { delta -> delta != 0L }
