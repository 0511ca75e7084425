/*
 * Chooses which image and which video stream of a feed item to load. Every poster picker ends in
 * selectPoster, which scans the list once, keeping both the smallest poster that covers the target
 * and the largest one seen, and never returns null. The type-filtered pickers narrow the list
 * first and differ only in what they do when no poster matches. The two static flags hold decoder
 * facts as public process-wide state; nothing in this class writes them.
 */
package com.mx.welvilor.utils;

import android.text.TextUtils;

import com.mx.welvilor.module.FeedItem;
import com.mx.welvilor.module.PlayInfo;
import com.mx.welvilor.module.PosterInfo;

import java.util.ArrayList;
import java.util.List;

/** Poster and stream choice for a target size and this device's decoders. */
public final class HashTagHelper {
    /** The device's decoders have been looked at (once per process). */
    public static boolean codecsScanned;
    /** A hardware decoder plays HEVC Main. */
    public static boolean hevcMain10Supported;

    private HashTagHelper() {
    }

    /** Software decoders ("OMX.google.", "c2.android.") are too slow for the feed. */
    public static boolean isUsableCodec(String name) {
        // A null codec name counts as unusable.
        return name != null && !name.startsWith("OMX.google.") && !name.startsWith("c2.android.");
    }

    /** [selectPoster] among the posters of [type]; an empty type, or one no poster has, takes all. */
    public static PosterInfo pickPoster(List<PosterInfo> posters, int width, int height, String type) {
        List<PosterInfo> typed = new ArrayList<>();
        // A null list leaves typed empty, so selectPoster receives the null list and returns an
        // empty PosterInfo.
        if (!TextUtils.isEmpty(type) && posters != null) {
            for (PosterInfo p : posters) {
                if (p != null && type.equals(p.type)) typed.add(p);
            }
        }
        return selectPoster(typed.isEmpty() ? posters : typed, width, height);
    }

    /**
     * The smallest poster of [type]; with [fallback] any poster when none has that type. Never null:
     * without one an empty PosterInfo is returned.
     */
    public static PosterInfo pickPoster(List<PosterInfo> posters, String type, boolean fallback) {
        List<PosterInfo> typed = new ArrayList<>();
        if (posters != null) {
            for (PosterInfo p : posters) {
                // TextUtils.equals lets a null type match posters whose type is also null.
                if (p != null && TextUtils.equals(type, p.type)) typed.add(p);
            }
        }
        // A 0 x 0 target is covered by every poster, so the smallest one with a url wins. With no
        // match and no fallback, the empty list gives an empty PosterInfo.
        return selectPoster(typed.isEmpty() && fallback ? posters : typed, 0, 0);
    }

    public static PosterInfo getPoster(List<PosterInfo> posters, String type, boolean fallback) {
        return pickPoster(posters, type, fallback);
    }

    public static PosterInfo pickIcon(List<PosterInfo> posters, int width, int height) {
        return selectPoster(posters, width, height);
    }

    /** Nearby cards are two to a row, 3:4. */
    public static PosterInfo pickNearbyPoster(List<PosterInfo> posters) {
        int width = ActivityUtils.getScreenWidth() / 2;
        // For example, on a 1080-pixel-wide screen the target is 540 x 720.
        return selectPoster(posters, width, width * 4 / 3);
    }

    /** The H.264 stream, which every device plays; else the first one. */
    public static PlayInfo pickDefaultPlayInfo(FeedItem item) {
        if (item.playList == null || item.playList.isEmpty()) return new PlayInfo("");
        for (PlayInfo info : item.playList) {
            // Null entries are skipped, and the codec match ignores case, so "H264" also wins.
            if (info != null && "h264".equalsIgnoreCase(info.codec)) return info;
        }
        PlayInfo first = item.playList.get(0);
        // The list may hold nulls, so a null first entry still gives an empty PlayInfo rather than
        // null.
        return first != null ? first : new PlayInfo("");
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
                // Posters without a url are ignored for both choices, even when their size would
                // fit.
                if (p == null || TextUtils.isEmpty(p.url)) {
                    continue;
                }
                // The area is computed as a long, so multiplying two large int sides cannot
                // overflow.
                long area = (long) p.width * p.height;
                // Example: take posters of 300x400, 600x800 and 1200x1600 with a 540x720 target.
                // 600x800 is the smallest that covers it. With a 2000x2000 target nothing covers,
                // so the 1200x1600 poster is returned.
                if (p.width >= width && p.height >= height
                        && (cover == null || area < (long) cover.width * cover.height)) {
                    cover = p;
                }
                // Both comparisons are strict, so on equal areas the earlier poster is kept.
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
