/*
 * mView is null before takeView and after dropView, and a second takeView replaces the earlier
 * view.
 */
package `in`.calvirio.sharechat.feed.base

/** The other app's presenter base: it speaks to its view between [takeView] and [dropView]. */
open class BasePresenter<V> {
    protected var mView: V? = null

    fun takeView(view: V) {
        mView = view
    }

    fun dropView() {
        mView = null
    }
}

/** A presenter of a post grid (the bound of BasePostGridFragment). */
interface PostGridPresenter
