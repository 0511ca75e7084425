/*
 * A multi-type adapter that records the first position of each letter group. This index feeds both
 * the sidebar scrolling and the header decoration.
 */
package core.app.main.adapter.city

import com.mx.welvilor.view.LetterItem
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The city picker's list: [leadingRows] current-city rows, then the cities sorted by letter. The
 * letter index (first position of each letter) is rebuilt by [rebuildIndex] after the items change.
 */
class CityAdapter(private val leadingRows: Int) : MultiTypeAdapter() {
    /**
     * This maps each letter to the first position of its group. It is stale until rebuildIndex
     * runs after the items change.
     */
    private val letterIndex = HashMap<Char, Int>()

    /**
     * Only the first item per letter is recorded, and leading rows are skipped. With one leading
     * row and items [current, Aa, Ab, Ba], A maps to 1 and B to 3.
     */
    fun rebuildIndex() {
        letterIndex.clear()
        items.forEachIndexed { i, item ->
            if (i >= leadingRows && item is LetterItem && !letterIndex.containsKey(item.letter())) {
                letterIndex[item.letter()] = i
            }
        }
    }

    /** The first position of the cities under [letter], or -1. */
    fun positionOf(letter: String): Int = letter.firstOrNull()?.let { letterIndex[it] } ?: -1

    /** The letter whose group starts at [position], or null when no group starts there. */
    fun groupLetterAt(position: Int): Char? =
        (items.getOrNull(position) as? LetterItem)?.letter()?.takeIf { letterIndex[it] == position }
}
