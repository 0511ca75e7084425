/*
 * Configures Glide for the app: disk caching goes to a fixed-size folder in internal cache
 * storage, and requests whose model is an ImageModel are served as input streams through
 * ImageModelLoader. The @GlideModule annotation lets Glide's annotation processor find this
 * module.
 */
package com.mx.welvilor;

import android.content.Context;

import base.app.core.image.ImageModel;
import base.app.core.image.ImageModelLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

@GlideModule
public class CommonGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The disk cache is the folder "image_cache" in the app's cache, of 20971520 bytes (20 × 1024 × 1024).
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "image_cache", 20971520));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // append places this loader after any already registered for the ImageModel to InputStream
        // pair.
        registry.append(ImageModel.class, InputStream.class, new ImageModelLoader.Factory());
    }
}
