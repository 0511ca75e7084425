/*
 * Hands out one shared instance that returns the app cache's downloads directory, asking for it to
 * be created on every call.
 */
package shared.app.core.common

import com.mx.welvilor.App
import java.io.File

/** Where downloaded sounds are kept. */
class StorageConfig {
    fun getDownloadDir(): File = File(App.instance.cacheDir, "downloads").apply { mkdirs() }

    companion object {
        @JvmField
        val INSTANCE = StorageConfig()
    }
}
