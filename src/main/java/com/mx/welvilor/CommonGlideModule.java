package com.mx.welvilor;

import android.content.Context;

import base.app.core.image.ImageModel;
import base.app.core.image.ImageModelLoader;
import b.d.a.m.u.c0.f;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * Glide picks up this module to set global options and register extra model loaders for the app.
 */
public class CommonGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The name "image_cache" and 20971520 (20 × 1024 × 1024) are passed to f as given.
        builder.h = new f(context, "image_cache", 20971520);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Lets Glide load ImageModel values directly, with ImageModelLoader turning each model
        // into an InputStream.
        registry.c(ImageModel.class, InputStream.class, new ImageModelLoader.Factory());
    }
}
