/*
 * Subclass of MultiType's adapter that registers a class, its single binder and a linker in one
 * call.
 */
package recycler.adapter.types

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.Linker

/** MultiType's adapter whose one-to-many registration is one call: [binder] for the items of [clazz] that [linker] picks. */
open class MultiTypeAdapter : me.drakeet.multitype.MultiTypeAdapter() {
    fun <T : Any> register(clazz: Class<out T>, binder: ItemViewBinder<T, *>, linker: Linker<T>) {
        // The linker's index picks among the binders given to to(), here just one.
        register(clazz).to(binder).withLinker(linker)
    }
}
