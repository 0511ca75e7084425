package com.mx.welvilor.utils;

import android.text.TextUtils;

import com.mx.welvilor.module.PosterInfo;

import java.util.List;

/** Poster choice for a target size; written with only the member the banner beans call. */
public final class HashTagHelper {
    private HashTagHelper() {
    }

    /**
     * The smallest poster with a url that covers width x height; when none covers it, the largest
     * one. Never null: with no usable poster an empty PosterInfo is returned.
     */
    public static PosterInfo selectPoster(List<PosterInfo> posters, int width, int height) {
        PosterInfo cover = null;
        PosterInfo largest = null;
        if (posters != null) {
            for (PosterInfo p : posters) {
                if (p == null || TextUtils.isEmpty(p.url)) {
                    continue;
                }
                long area = (long) p.width * p.height;
                if (p.width >= width && p.height >= height
                        && (cover == null || area < (long) cover.width * cover.height)) {
                    cover = p;
                }
                if (largest == null || area > (long) largest.width * largest.height) {
                    largest = p;
                }
            }
        }
        if (cover != null) {
            return cover;
        }
        return largest != null ? largest : new PosterInfo();
    }
}
