/*
 * Always answers index 0, so every item uses the first binder registered.
 */
package recycler.adapter.types

import me.drakeet.multitype.Linker

/** Links every item of a class to its one binder. */
class DefaultItemBinder<T : Any> : Linker<T> {
    override fun index(position: Int, t: T): Int = 0
}
