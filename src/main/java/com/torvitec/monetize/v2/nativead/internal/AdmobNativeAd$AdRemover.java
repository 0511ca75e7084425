/*
 * Pool action that removes one native ad item from the list the pool passes to apply; List.remove
 * drops only the first entry equal to it.
 */
package com.torvitec.monetize.v2.nativead.internal;

import app.sdk.ads.core.nativead.admob.NativeAdItem;
import app.sdk.ads.core.pool.AdPool;

import java.util.List;

public class AdmobNativeAd$AdRemover implements AdPool.Action<NativeAdItem> {

    public final NativeAdItem adToRemove;

    public AdmobNativeAd$AdRemover(AdmobNativeAd owner, NativeAdItem ad) {
        adToRemove = ad;
    }

    @Override
    public void apply(List<NativeAdItem> list) {
        list.remove(adToRemove);
    }
}
