/*
 * Draws a strip of video thumbnails side by side, each centre-cropped to fill an equal slot.
 * setThumbnailList stores the list and posts a task that runs once the view has a measured size.
 * That task picks the orientation from width and height, works out how many tiles of the first
 * bitmap's aspect ratio fit along the strip, resamples or repeats the list to that count, and
 * invalidates. onDraw then reads the shared thumbnails field and splits the width evenly among its
 * entries.
 */
package com.mx.quavefen.shortv.videoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mx.welvilor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailLineView extends View {

    /**
     * Replaced by the resampled list in setThumbnailList's posted task; onDraw draws whatever it
     * holds at that moment.
     */
    public List<Bitmap> thumbnails = new ArrayList<>();

    /**
     * 0 when the measured height is less than the width, 1 otherwise; onDraw draws only for 0.
     */
    public int orientation   = 0;
    public float aspectRatio;
    /**
     * Reused for every bitmap drawn, so onDraw allocates no rectangles per frame.
     */
    public Rect  srcRect     = new Rect(0, 0, 0, 0);
    public Rect  dstRect     = new Rect(0, 0, 0, 0);

    public ThumbnailLineView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (orientation == 0) {
            int width  = getMeasuredWidth();
            int height = getMeasuredHeight();
            int listSize = thumbnails.size();
            if (listSize <= 0) {
                return;
            }
            // Integer division leaves any leftover pixels at the right edge, e.g. width 1000 with
            // 6 items gives slots of 166 and 4 spare pixels.
            int itemWidth = width / listSize;
            for (int i = 0; i < listSize; i++) {
                Bitmap thumbnail = thumbnails.get(i);
                int thumbnailWidth = thumbnail.getWidth();
                int thumbnailHeight = thumbnail.getHeight();
                float newScale = (float) itemWidth / height;
                float thumbnailScale = (float) thumbnailWidth / thumbnailHeight;
                // Compares slot and bitmap aspect ratios: a wider bitmap is cropped at left and
                // right, otherwise at top and bottom, always keeping the centre. Example: a
                // 100x100 slot and a 160x90 bitmap give 1 < 1.78, so diff = 100*90/100 = 90,
                // xOffset = 35, and source columns 35 to 125 fill the slot.
                if (newScale < thumbnailScale) {
                    int diff = (itemWidth * thumbnailHeight / height);
                    int xOffset = (thumbnailWidth - diff) / 2;
                    srcRect.set(xOffset, 0, xOffset + diff, thumbnailHeight);
                    dstRect.set(i * itemWidth, 0, (i + 1) * itemWidth, height);
                    canvas.drawBitmap(thumbnail, srcRect, dstRect, null);
                } else {
                    // Source height matching the slot's ratio; e.g. a 90x160 bitmap in a 100x100
                    // slot gives diff = 90 and yOffset = 35.
                    int diff = (thumbnailWidth * height / itemWidth);
                    int yOffset = (thumbnailHeight - diff) / 2;
                    srcRect.set(0, yOffset, thumbnailWidth, yOffset + diff);
                    dstRect.set(i * itemWidth, 0, (i + 1) * itemWidth, height);
                    canvas.drawBitmap(thumbnail, srcRect, dstRect, null);
                }
            }
        }
    }

    public void setThumbnailList(List<Bitmap> list) {
        if (AppUtils.isEmpty(list)) {
            return;
        }
        this.thumbnails = list;
        // Posting defers the work until after layout, when measured sizes are known; if either
        // size is still zero the list stays as given and no redraw is requested.
        post(new Runnable() {
            @Override
            public void run() {
                int width  = getMeasuredWidth();
                int height = getMeasuredHeight();
                if (width <= 0 || height <= 0)
                    return;
                if (height < width) {
                    orientation = 0;
                } else {
                    orientation = 1;
                }
                Bitmap firstThumbnail = thumbnails.get(0);
                aspectRatio = (float) firstThumbnail.getWidth() / (float) firstThumbnail.getHeight();

                int count;
                if (orientation == 0) {
                    // Number of tiles of the first bitmap's aspect ratio that cover the length,
                    // plus one. Example: width 1000, height 100 and ratio 16/9 give a tile width
                    // of 177, 1000 / 177 = 5, so count = 6.
                    count = (width / (int) (height * aspectRatio)) + 1;
                } else {
                    count = (height / (int) (width / aspectRatio)) + 1;
                }
                int listSize = thumbnails.size();
                if (listSize >= count) {
                    List<Bitmap> subset = new ArrayList<>();
                    if (count == 1) {
                        subset.add(thumbnails.get(0));
                    } else {
                        // Samples with a fixed stride from index 0: 20 thumbnails and count 6 give
                        // ratio 4, picking indices 0, 4, 8, 12 and 16.
                        int ratio = listSize / (count - 1);
                        subset.add(thumbnails.get(0));
                        for (int i = ratio; i < listSize; i += ratio) {
                            subset.add(thumbnails.get(i));
                        }
                    }
                    thumbnails = subset;
                } else {
                    // Repeats each bitmap avg times and gives the first `other` bitmaps one extra
                    // copy, keeping their order; 4 thumbnails and count 6 give avg 1 and other 2,
                    // so the first two appear twice.
                    int avg = count / listSize;
                    int other = count % listSize;
                    List<Bitmap> interpolated = new ArrayList<>();
                    for (int i = 0; i < listSize; i++) {
                        for (int j = 0; j < avg; j++) {
                            interpolated.add(thumbnails.get(i));
                        }
                        if (other > 0) {
                            interpolated.add(thumbnails.get(i));
                            other--;
                        }
                    }
                    thumbnails = interpolated;
                }
                invalidate();
            }
        });
    }
}
