/*
 * Every method has a default, so a page overrides only what it needs. By default nothing is hidden
 * and previews may play.
 */
package shared.app.core.listener

/**
 * A hashtag, effect or sound page as its feed list sees it: the list hides the join or shoot button
 * while it shows its no-network tip, and asks whether a preview may play.
 */
interface EffectPageHost {
    fun setJoinVisibility(visible: Boolean) {}

    fun setShootVisible(visible: Boolean) {}

    fun canShowPlayer(): Boolean = true
}
