/*
 * OptionSheet calls it with the tapped row's selectType.
 */
package app.base.core.listener

/** A choice made in an OptionSheet: the chosen row's type. */
interface OptionSelectListener {
    fun onOptionSelected(value: Int)
}
