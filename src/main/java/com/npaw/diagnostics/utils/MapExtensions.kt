/*
 * Formats each entry as "key: value" and joins them with the separator.
 */
package com.npaw.diagnostics.utils

fun <K, V> Map<K, V>.prettyString(separator: CharSequence = ", "): String =
    map { entry -> "${entry.key}: ${entry.value}" }.joinToString(separator = separator)
