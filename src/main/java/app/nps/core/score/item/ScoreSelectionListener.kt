/*
 * Callback interface that receives the score a user picked, as its plain number.
 */
package app.nps.core.score.item

/** Told the score chosen on a ScoreView. */
fun interface ScoreSelectionListener {
    fun onScoreSelected(score: Int)
}
