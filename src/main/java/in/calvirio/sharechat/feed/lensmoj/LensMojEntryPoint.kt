/*
 * Declares the method that fills the lens page's @Inject fields.
 */
package `in`.calvirio.sharechat.feed.lensmoj

/** Hilt's injector of the lens page, which its component implements. */
interface LensMojEntryPoint {
    fun injectMojLensFragment(fragment: MojLensFragment)
}
