/*
 * Glide model loader that wraps an ImageModel's url in a GlideUrl and lets Glide's own
 * GlideUrl-to-stream loader fetch it. The Factory asks the multi-model factory for that inner
 * loader when Glide builds this one.
 */
package base.app.core.image

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

/** Loads an [ImageModel]'s bytes through Glide's URL loader. */
class ImageModelLoader(private val urlLoader: ModelLoader<GlideUrl, InputStream>) : ModelLoader<ImageModel, InputStream> {
    /**
     * The load data, cache key included, comes from the GlideUrl, so two models with the same url
     * share a cache entry.
     */
    override fun buildLoadData(model: ImageModel, width: Int, height: Int, options: Options) =
        urlLoader.buildLoadData(GlideUrl(model.url), width, height, options)

    /**
     * An empty url is declined, so Glide does not use this loader for it.
     */
    override fun handles(model: ImageModel) = model.url.isNotEmpty()

    class Factory : ModelLoaderFactory<ImageModel, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory) =
            ImageModelLoader(multiFactory.build(GlideUrl::class.java, InputStream::class.java))

        // The factory holds nothing to release.
        override fun teardown() {
        }
    }
}
