/*
 * A fun interface, so Kotlin callers can pass a lambda.
 */
package com.mx.welvilor.csat.view

/** Told by [CsatEmoticons] when the selected score changes. */
fun interface ScoreUpdateListener {
    fun onScoreUpdated(score: Int)
}
