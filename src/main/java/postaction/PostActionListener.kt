/*
 * Callback for pages that open a post's link; the url may be null.
 */
package postaction

/** A page that opens the links of the posts it shows. */
interface PostActionListener {
    fun openLink(url: String?)
}
