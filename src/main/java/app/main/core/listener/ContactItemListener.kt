/*
 * Row binders call these with the bound item and its adapter position, which can be -1 while a row
 * is being removed.
 */
package app.main.core.listener

/** What a suggested-user row asks of its screen. */
interface ContactItemListener {
    fun onItemShow(item: Any?, position: Int)

    fun onItemClick(item: Any?, position: Int)

    fun onFollowClick(item: Any?, position: Int)

    fun onAvatarClick(item: Any?, position: Int)
}
