/*
 * Declares the method that fills the lens feed page's @Inject fields.
 */
package `in`.calvirio.sharechat.feed.lensmoj.lensfeed

/** Hilt's injector of the lens feed page, which its component implements. */
interface LensFeedEntryPoint {
    fun injectLensFeedFragment(fragment: LensFeedFragment)
}
