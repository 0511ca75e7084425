/*
 * Extracts each quoted "key":"value" pair from text into a map, where a repeated key keeps its
 * last value.
 */
package com.npaw.analytics.core.util.extensions

internal fun String.toParamsMap(): Map<String, String> {
    val pattern = "\\\"(.*?)\\\"\\:\"(.*?)\""
    return pattern
        .toRegex()
        .findAll(this)
        .associate { it.groupValues[1] to it.groupValues[2] }
}
