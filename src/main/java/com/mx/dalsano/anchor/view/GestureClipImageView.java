/*
 * Shows an image with a draggable, resizable crop frame that keeps a 4:5 width-to-height ratio,
 * and keeps a bitmap of the framed region. Touches go from onTouchEvent to a GestureDetector whose
 * CropScrollListener either moves the frame or resizes it from a corner by writing imageLeft,
 * imageTop, cropWidth and cropHeight. updateCropRect then clamps those values, rebuilds cropRect,
 * the corner-bracket path and croppedBitmap from sourceBitmap, and calls invalidate so onDraw
 * paints them. onDraw adds nothing until updateCropRect has run once, and releaseBitmaps recycles
 * the three bitmaps.
 */
package com.mx.dalsano.anchor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.mx.welvilor.utils.ActivityUtils;
import shared.app.live.StyleableAttrs;

import com.google.android.material.snackbar.Snackbar;
import com.next.innovation.takatak.R;

public class GestureClipImageView extends AppCompatImageView {
    /**
     * Main-thread handler; releaseBitmaps removes every callback and message queued on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public Bitmap sourceBitmap;
    public Bitmap scaledBitmap;
    public Bitmap croppedBitmap;
    public float scaleFactor;


    /**
     * Offsets of the image inside the view: the frame may not go left of insetLeft or above
     * insetTop, and updateCropRect subtracts them from the frame position to get source bitmap
     * pixel coordinates.
     */
    public float insetLeft;
    public float insetTop;

    /**
     * Display width and display height in pixels; defaultSize sets the default crop width.
     */
    public float defaultSize = ActivityUtils.getDisplayWidth();
    public float minSize = ActivityUtils.getDisplayHeight();

    /* 记录绘制图片的坐标点 */
    public float imageTop;
    /**
     * With imageTop, the top-left corner of the crop frame in view coordinates; croppedBitmap is
     * also drawn at this point.
     */
    public float imageLeft;
    /**
     * Limits for the frame's right and bottom edges, each reduced by the matching inset during
     * clamping.
     */
    public float boundBottom;
    public float boundRight;

    //创建手势检测器
    public GestureDetector gestureDetector;
    public Paint borderPaint;
    public Paint maskPaint;
    public RectF cropRect;
    public Path cropPath;

    /**
     * cornerLength sets the size of the corner brackets, the minimum crop width and the corner
     * touch zones; cornerInset pushes the brackets outward from the frame.
     */
    public float cornerLength;
    public float cornerInset;

    public CropCallback callback;


    public float cropWidth;
    public float cropHeight;

    /* 裁剪框宽高的上限基准 */
    public float maxWidth;
    public float maxHeight;
    public static final int DEFAULT_FLAG = 0;

    public Snackbar snackbar;

    public GestureClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        //实例化手势检测器
        gestureDetector = new GestureDetector(context, new CropScrollListener());

        // The default width is 12/20 of the display width: a 1080 px display gives 648 px, and the
        // default height is 648 / 0.8 = 810 px, so width to height stays 4:5.
        float minWidth = defaultSize * (12f / 20);

        TypedArray aty = context.obtainStyledAttributes(attrs, StyleableAttrs.GestureClipImageView);

        // Index 1 of the styleable array gives the width and index 0 the height; recycle must come
        // after both reads.
        cropWidth = aty.getDimension(1, minWidth);
        cropHeight = aty.getDimension(0, cropWidth / (4f / 5));
        aty.recycle();

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor( context.getResources().getColor(R.color.white_a80));
        borderPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.dp4) );
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStyle(Paint.Style.STROKE);


        cornerLength = context.getResources().getDimension(R.dimen.dp44);
        cornerInset = context.getResources().getDimension(R.dimen.dp3);

        // A wider, white, mitered stroke for the corner brackets, so their right-angle tips stay
        // square.
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setStrokeJoin(Paint.Join.MITER);
        maskPaint.setColor(context.getResources().getColor(R.color.white));
        maskPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.dp6) );
        cropPath = new Path();
    }

    /**
     * 释放位图资源
     */
    public void releaseBitmaps() {
        // 释放源位图
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            // Setting the field to null after recycle makes updateCropRect and onDraw skip this
            // bitmap rather than use a recycled one.
            sourceBitmap = null;
        }

        // 释放缩放后的位图
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }

        // 释放裁剪后的位图
        if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }

        // 清理Handler消息
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Clamps the frame after a gesture and rebuilds everything drawn from it. It reads imageLeft,
     * imageTop, cropWidth and cropHeight as already changed by the caller.
     */
    public final void updateCropRect() {
        // 限制裁剪框的宽高

        if (cropWidth > maxWidth * (4f / 5)) {
            cropWidth = maxWidth * (4f / 5);
            cropHeight = cropWidth / (4f / 5);
        } else if (cropHeight > maxHeight * (4f / 5)) {
            cropHeight = maxHeight * (4f / 5);
            cropWidth = cropHeight * (4f / 5);
        }


        // Lower limit: a frame no wider than one corner bracket is reset to cornerLength wide and
        // a short notice is shown. The Snackbar is created once and is not shown again while it is
        // visible.
        if (cropWidth <= cornerLength) {
            cropWidth = cornerLength;
            cropHeight = cropWidth / (4f / 5);

            if (snackbar == null) {
                snackbar = Snackbar.make(this, getResources().getText(R.string.crop_area_is_too_small), Snackbar.LENGTH_SHORT);
            }


            if (!snackbar.isShown() ) {
                snackbar.show();
            }
        }

        // 边界限制
        if (cropRect != null) {
            // The right limit is applied before the left one, so if the frame is wider than the
            // space, the inset side wins; the vertical limits work the same way. All four checks
            // are skipped on the first call, before cropRect exists.
            if (imageLeft > boundRight - insetLeft - cropWidth) {
                imageLeft = boundRight - insetLeft - cropWidth;
            }

            if (imageLeft < insetLeft) {
                imageLeft = insetLeft;
            }

            if (imageTop > boundBottom - insetTop - cropHeight) {
                imageTop = boundBottom - insetTop - cropHeight;
            }

            if (imageTop < insetTop) {
                imageTop = insetTop;
            }
        }


        // The RectF is created once and then changed in place, so onDraw and the scroll listener
        // read the same instance.
        if (cropRect == null) {
            cropRect = new RectF(imageLeft, imageTop, imageLeft + cropWidth, imageTop + cropHeight );
        } else {
            cropRect.left = imageLeft;
            cropRect.top = imageTop;
            cropRect.right = imageLeft + cropWidth;
            cropRect.bottom = imageTop + cropHeight;
        }


        cropPath.reset();
        cropPath.moveTo(imageLeft, imageTop);

        // The brackets sit cornerInset outside the frame. Each has one arm cornerLength/2 long
        // down the side and one arm cornerLength/2 + cornerInset long along the top or bottom.
        float l = cropRect.left - cornerInset;
        float t = cropRect.top - cornerInset;
        float r = cropRect.right + cornerInset;
        float b = cropRect.bottom + cornerInset;

        //left top
        cropPath.moveTo(l, t + cornerLength / 2);
        cropPath.lineTo(l, t);
        cropPath.lineTo(l + cornerLength / 2 + cornerInset, t);

        //right top
        cropPath.moveTo(r - cornerLength / 2 - cornerInset, t);
        cropPath.lineTo(r, t);
        cropPath.lineTo(r, t + cornerLength / 2);

        //right bot
        cropPath.moveTo(r, b - cornerLength / 2);
        cropPath.lineTo(r, b);
        cropPath.lineTo(r - cornerLength / 2  - cornerInset, b);

        //left bot
        cropPath.moveTo(l + cornerLength / 2 + cornerInset, b);
        cropPath.lineTo(l, b);
        cropPath.lineTo(l, b - cornerLength / 2);

        // The previous crop is recycled before a new one is cut, so at most one croppedBitmap is
        // held.
        if (sourceBitmap != null) {
            if (null != croppedBitmap && !croppedBitmap.isRecycled()) {
                croppedBitmap.recycle();
                croppedBitmap = null;
            }

            try {
                // Subtracting the insets maps view coordinates to source pixels one to one.
                // Negative offsets clamp to 0, and the size is trimmed at the bitmap edge: x 900
                // with width 300 on a 1000 px source gives width 100.
                int x = (int) (imageLeft - insetLeft);
                int y = (int) (imageTop - insetTop);
                int width = (int) cropWidth;
                int height = (int) cropHeight;
                if (x < 0) {
                    x = 0;
                }
                if (y < 0) {
                    y = 0;
                }
                // 裁剪范围不超出源位图
                croppedBitmap = Bitmap.createBitmap(
                        sourceBitmap,
                        x,
                        y,
                        x + width >= sourceBitmap.getWidth() ? sourceBitmap.getWidth() - x : width,
                        y + height >= sourceBitmap.getHeight() ? sourceBitmap.getHeight() - y : height
                );
            } catch (Exception e) {
                // Failures from createBitmap, such as a zero or negative size, are only logged;
                // croppedBitmap then stays null and is not drawn.
                e.printStackTrace();
            }
        }

        invalidate();
    }

    /**
     * 滑动监听
     */
    public class CropScrollListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * distanceX is the previous x minus the current x, so a drag to the left gives a positive
         * value. Touches more than cornerLength/2 outside the frame are ignored. Inside that area
         * a corner zone resizes the frame and any other point moves it. Only horizontal motion
         * resizes, with the height changing by distanceX / 0.8 to keep 4:5. cropRect is read here,
         * so updateCropRect must have run before scrolling.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (e2 != null) {
                RectF cornerRegion = new RectF(
                        cropRect.left - cornerLength / 2f,
                        cropRect.top - cornerLength / 2f,
                        cropRect.right + cornerLength / 2f,
                        cropRect.bottom + cornerLength / 2f);
                if (cornerRegion.contains(e2.getX(), e2.getY())) {
                    // Each corner zone reaches cornerLength outward and cornerLength/2 inward.
                    // They are tested top-left, bottom-left, top-right, bottom-right, so on a
                    // small frame the earlier zone wins where zones overlap.
                    RectF topLeftCorner = new RectF(
                            cropRect.left - cornerLength,
                            cropRect.top - cornerLength,
                            cropRect.left + cornerLength / 2f,
                            cropRect.top + cornerLength / 2f);
                    RectF topRightCorner = new RectF(
                            cropRect.right - cornerLength / 2f,
                            cropRect.top - cornerLength,
                            cropRect.right + cornerLength,
                            cropRect.top + cornerLength / 2f);
                    RectF bottomLeftCorner = new RectF(
                            cropRect.left - cornerLength,
                            cropRect.bottom - cornerLength / 2f,
                            cropRect.left + cornerLength / 2f,
                            cropRect.bottom + cornerLength);
                    RectF bottomRightCorner = new RectF(
                            cropRect.right - cornerLength / 2f,
                            cropRect.bottom - cornerLength / 2f,
                            cropRect.right + cornerLength,
                            cropRect.bottom + cornerLength);

                    if (topLeftCorner.contains(e2.getX(), e2.getY())) {
                        // Top-left keeps the bottom-right corner fixed: an 8 px drag to the left
                        // adds 8 to the width and 10 to the height, and moves left by -8 and top
                        // by -10.
                        cropWidth = cropWidth + distanceX;
                        cropHeight = cropHeight + distanceX / (4f / 5);
                        imageLeft = imageLeft - distanceX;
                        imageTop = imageTop - distanceX / (4f / 5);
                    } else if (bottomLeftCorner.contains(e2.getX(), e2.getY())) {
                        // Bottom-left keeps the right edge and the top fixed, so the bottom edge
                        // moves.
                        cropWidth = cropWidth + distanceX;
                        cropHeight = cropHeight + distanceX / (4f / 5);
                        imageLeft = imageLeft - distanceX;
                    } else if (topRightCorner.contains(e2.getX(), e2.getY())) {
                        // Right-side corners use the opposite sign: a drag to the right gives a
                        // negative distanceX, which widens the frame. Top-right also moves the top
                        // so the bottom stays fixed.
                        cropWidth = cropWidth - distanceX;
                        cropHeight = cropHeight - distanceX / (4f / 5);
                        imageTop = imageTop + distanceX / (4f / 5);
                    } else if (bottomRightCorner.contains(e2.getX(), e2.getY())) {
                        cropWidth = cropWidth - distanceX;
                        cropHeight = cropHeight - distanceX / (4f / 5);
                    } else {
                        // Subtracting the distances makes the frame follow the finger;
                        // updateCropRect applies the limits.
                        imageLeft = imageLeft - distanceX;
                        imageTop = imageTop - distanceY;
                    }

                    updateCropRect();
                }

            }
            return true;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No overlay is drawn until updateCropRect has built cropRect.
        if (cropRect == null) {
            return;
        }

        canvas.save();
        // The border is drawn first, then the crop at the frame's origin, then the brackets on
        // top.
        canvas.drawRect(cropRect, borderPaint);
        if (croppedBitmap != null) {
            canvas.drawBitmap(croppedBitmap,  imageLeft, imageTop,null);
        }
        canvas.drawPath(cropPath, maskPaint);
        canvas.restore();
    }

    /**
     * 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) { //调用手势检测器类的ontouchEvent(event)方法获取监听;
        // Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture
        // coming to this view, so the detector can report scrolls.
        gestureDetector.onTouchEvent(event);

        return true;
    }

    public interface CropCallback {


    }
}
