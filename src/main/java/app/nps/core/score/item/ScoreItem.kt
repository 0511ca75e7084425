package app.nps.core.score.item

/** One score of the NPS row: its number, its colours unselected and selected, its size, and whether it ends the row. */
data class ScoreItem(
    val score: Int,
    val color: Int,
    val selectedColor: Int,
    val width: Int,
    val height: Int,
    val isFirst: Boolean,
    val isLast: Boolean
)
