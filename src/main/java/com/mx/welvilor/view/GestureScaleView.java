/*
 * Displays a bitmap under a centered square crop frame, lets the user pinch to zoom and drag it,
 * and turns the framed area into a full-resolution crop read from sourceUri. onDraw clamps offsetX
 * and offsetY, builds matrix from scale and the offsets, and draws. computeSourceRect later reads
 * that same matrix to map the frame back into source pixels, so a crop reflects the last drawn
 * frame. bitmap, bitmapWidth, bitmapHeight, rotation and sourceUri are public and not assigned by
 * any method here, so they must be set before drawing or cropping.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.mx.welvilor.App;
import com.mx.welvilor.utils.LogUtils;
import com.mx.welvilor.utils.StatusBarUtils;
import com.next.innovation.takatak.R;
import com.tencent.qcloud.ugckit.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class GestureScaleView extends AppCompatImageView {
    public static final String TAG = GestureScaleView.class.getSimpleName();

    /**
     * Callback shapes for load, crop and save steps; each extends FailureCallback so notifyFailure
     * can report any of them on the main thread.
     */
    public interface StateCallback extends FailureCallback {

        void onStart();

        void onFinish();
    }

    public interface FailureCallback {
        void onFailed();
    }

    public interface LoadCallback extends FailureCallback {

        void onReset();

        void onLoaded(Bitmap bitmap);
    }

    public interface SaveCallback extends FailureCallback {
        void onSaved(String filePath);
    }

    /**
     * Degrees applied to the loaded bitmap and to crops; computeSourceRect treats any value that
     * is not a multiple of 180 as swapping width and height.
     */
    public int rotation;

    public int bitmapWidth;

    public int bitmapHeight;

    public Bitmap bitmap;

    public int cropWidth;

    public int cropHeight;

    /**
     * Crop side divided by bitmap width; onDraw compares scale with it to decide whether the
     * bitmap must cover the frame or stay inside it horizontally.
     */
    public float widthScale;

    public float heightScale;

    /**
     * Screen-pixel shift of the unscaled bitmap's top-left from the frame's top-left; zoom is
     * applied afterwards about the bitmap's center.
     */
    public float offsetX;

    public float offsetY;

    public int maxWidth;

    public int maxHeight;

    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    public int compressQuality = 100;

    public ScaleGestureDetector scaleDetector;

    public GestureDetector gestureDetector;

    public boolean initialized;

    public AtomicBoolean loading = new AtomicBoolean(false);

    /**
     * When set, onTouchEvent stops consuming events, though both detectors still receive them.
     */
    public AtomicBoolean touchLocked = new AtomicBoolean(false);

    /**
     * Screen size, not view size: the crop frame is centered on these dimensions.
     */
    public int containerWidth;

    public int containerHeight;

    /**
     * Smallest zoom at which the bitmap covers the whole crop square, set in updateLayout.
     */
    public float baseScale;

    public ExecutorService executor;

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Rewritten on every onDraw and read by computeSourceRect, which needs the transform of what
     * is on screen.
     */
    public Matrix matrix;

    public RectF displayRect;

    public Uri sourceUri = null;

    public int viewWidth = 0;
    public int viewHeight = 0;

    public float scale = 1f;

    public Paint paint = new Paint();

    public GestureScaleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.GestureScaleView);
        maxWidth = attributeArray.getInt(1, 500);
        maxHeight = attributeArray.getInt(0, 500);
        attributeArray.recycle();
        scaleDetector = new ScaleGestureDetector(context, new GestureScaleListener());
        gestureDetector = new GestureDetector(context, new GestureScrollListener());
        containerWidth = StatusBarUtils.getScreenWidth(context);
        containerHeight = StatusBarUtils.getScreenHeight(context);
        executor = Executors.newSingleThreadExecutor();

        matrix = new Matrix();

    }

    @Override
    public void onDetachedFromWindow() {
        // shutdown lets queued tasks finish but accepts no new ones, and the executor is not
        // recreated.
        executor.shutdown();
        super.onDetachedFromWindow();
    }

    /**
     * Edges use integer division before widening to float. A 1080 x 1920 screen with a 918 square
     * gives left 81 and top 501.
     */
    private RectF getCropRectF() {
        return new RectF(
                (containerWidth - cropWidth) / 2,
                (containerHeight - cropHeight) / 2,
                (containerWidth + cropWidth) / 2,
                (containerHeight + cropHeight) / 2
        );
    }

    /**
     * Returns the ImageView's bitmap, or null for any non-bitmap drawable; the crop uses it to
     * avoid recycling what is on screen.
     */
    private Bitmap getBitmap() {
        Drawable d = getDrawable();
        if (d != null && d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        return null;
    }

    /**
     * Decodes only the framed region with BitmapRegionDecoder, so the full image is never loaded,
     * then rotates it to match the display. The stream is closed in every case; errors from
     * opening or decoding propagate.
     */
    private Bitmap getCroppedBitmapFromUri() throws IOException {
        InputStream source = null;
        Bitmap croppedBitmap;
        try {

            source = App.instance.getContentResolver().openInputStream(sourceUri);
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(source, false);

            int originalWidth = decoder.getWidth();
            int originalHeight = decoder.getHeight();

            Rect sourceRect = computeSourceRect(originalWidth, originalHeight);
            // offset origin based on rotation
            if (rotation != 0) {
                // computeSourceRect gives coordinates in the rotated image, but the decoder reads
                // the unrotated file, so the rect is turned back about the origin and shifted by
                // the image size where it went negative. With rotation 90 and a 4000 x 3000 file,
                // (0,0,1000,500) maps to x 0..500 and y -1000..0, and y then shifts by 3000 to
                // 2000..3000.
                Matrix matrix = new Matrix();
                matrix.setRotate(-rotation);
                RectF rotatedRect = new RectF();
                matrix.mapRect(rotatedRect, new RectF(sourceRect));
                float dx = rotatedRect.left < 0 ? originalWidth : 0;
                float dy = rotatedRect.top < 0 ? originalHeight : 0;
                rotatedRect.offset(dx, dy);
                sourceRect = new Rect((int) rotatedRect.left, (int) rotatedRect.top, (int) rotatedRect.right, (int) rotatedRect.bottom);
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            croppedBitmap = decoder.decodeRegion(sourceRect, options);


            // The unrotated region is recycled unless it is the on-screen bitmap or createBitmap
            // returned the same object.
            if (rotation != 0) {
                final Bitmap original = croppedBitmap;
                croppedBitmap = rotateBitmap(croppedBitmap);
                if (original != getBitmap() && original != croppedBitmap) {
                    original.recycle();
                }
            }
        } finally {
            closeQuietly(source);
        }


        return croppedBitmap;
    }

    /**
     * Maps the bitmap bounds through matrix into displayRect, then converts screen pixels to
     * source pixels by the source width (its height after a quarter turn) over the displayed
     * width. The frame is taken relative to displayRect's corner and clamped to the image. For a
     * source 4000 wide shown 1000 wide the factor is 4; with displayRect.left at -50 and frame
     * left at 81, x = 324 + 200 = 524. The local scale hides the zoom field.
     */
    public final Rect computeSourceRect(int originalWidth, int originalHeight) {
        RectF cropRectF;
        cropRectF = getCropRectF();
        // original
        final RectF org = new RectF(0, 0, bitmapWidth, bitmapHeight);
        Matrix m = this.matrix;
        displayRect = new RectF();
        m.mapRect(displayRect, org);
        float originRatio = (rotation % 180 == 0) ? originalWidth : originalHeight;
        float scale = originRatio / displayRect.width();

        float left = displayRect.left * scale;
        float top = displayRect.top * scale;

        int x = Math.round(cropRectF.left * scale - left);
        int y = Math.round(cropRectF.top * scale - top);
        int right = Math.round(cropRectF.right * scale - left);
        int bottom = Math.round(cropRectF.bottom * scale - top);
        int w = Math.round((rotation % 180 == 0) ? originalWidth : originalHeight);
        int h = Math.round((rotation % 180 == 0) ? originalHeight : originalWidth);


        return new Rect(Math.max(x, 0), Math.max(y, 0), Math.min(right, w), Math.min(bottom, h));
    }

    /**
     * Rotates about the center with filtering; createBitmap sizes the result to the rotated
     * bounds, so a quarter turn swaps width and height.
     */
    public final Bitmap rotateBitmap(Bitmap bitmap) {
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.setRotate(rotation, bitmap.getWidth() >> 1, bitmap.getHeight() >> 1);
        final Bitmap result = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                rotateMatrix,
                true);
        return result;
    }


    /**
     * Decodes at the larger inner side of the view, or at BitmapUtils' maximum while both sides
     * are still 0, then applies the view's rotation without changing its fields.
     */
    public static Bitmap loadBitmap(GestureScaleView scaleView, Uri src) {
        if (src == null) {
            throw new IllegalStateException("Source Uri must not be null.");
        }
        int maxSize = BitmapUtils.getMaxBitmapSize();
        int desiredSize = Math.max(scaleView.viewWidth, scaleView.viewHeight);
        desiredSize = desiredSize != 0 ? desiredSize : maxSize;


        Bitmap decoded = BitmapUtils.decodeBitmap(App.instance, src, desiredSize);

        if (scaleView.rotation != 0) {
            decoded = scaleView.rotateBitmap(decoded);
        }
        return decoded;
    }

    /**
     * Returns null when sourceUri is null or nothing decodes. The crop is resized to exactly
     * maxWidth x maxHeight only when both sides exceed them, ignoring aspect ratio: 2000 x 1500
     * with 500 x 500 becomes 500 x 500, while 2000 x 400 stays unchanged.
     */
    public static Bitmap loadCroppedBitmap(GestureScaleView scaleView, int maxWidth, int maxHeight) throws IOException, IllegalStateException {
        Bitmap cropped = null;
        // Check source
        if (scaleView.sourceUri != null) {
            cropped = scaleView.getCroppedBitmapFromUri();
            if (cropped != null) {
                int width = cropped.getWidth();
                int height = cropped.getHeight();

                if (width > maxWidth && height > maxHeight) {
                    cropped = Bitmap.createScaledBitmap(cropped, maxWidth, maxHeight, false);
                }


            }
        }
        return cropped;
    }


    /**
     * toPath is opened before compressing, so the file is created or emptied even if compression
     * then throws; the same path is returned.
     */
    public static String saveBitmap(GestureScaleView scaleView, Bitmap bitmap, String toPath) throws IOException, IllegalStateException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(toPath);
            // Lowers JPEG quality in steps of 5 until the output is at most 204800 bytes or
            // quality reaches 10. From 100 the sequence is 100, 95, 90 and so on. The last tried
            // output is the one written, and compressQuality is left as it was for later saves.
            int quality = scaleView.compressQuality;
            do {
                baos.reset();
                bitmap.compress(scaleView.compressFormat, quality, baos);
                quality -= 5;
            }
            while (baos.toByteArray().length > 204800 && quality > 10);
            baos.writeTo(fos);
        } finally {
            closeQuietly(baos);
            closeQuietly(fos);
        }


        return toPath;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap == null) {
            return;
        }
        if (!initialized) {
            updateLayout();
        }

        canvas.save();

        // The matrix puts the bitmap's left edge at frame left + offsetX - (scale - 1) *
        // bitmapWidth / 2, and its right edge bitmapWidth * scale further. When the scaled bitmap
        // is wider than the frame, offsetX is clamped so neither edge enters the frame; otherwise
        // the reversed clamp keeps the bitmap inside it.
        if (scale > widthScale) {
            offsetX = Math.min(offsetX, ((scale - 1) * (bitmapWidth >> 1)));
            offsetX = Math.max(offsetX, (cropWidth - bitmapWidth - ((scale - 1) * (bitmapWidth >> 1))));
        } else {
            offsetX = Math.max(offsetX, ((scale - 1) * (bitmapWidth >> 1)));
            offsetX = Math.min(offsetX, (cropWidth - bitmapWidth - ((scale - 1) * (bitmapWidth >> 1))));
        }


        // Same clamp vertically, using heightScale and cropHeight.
        if (scale > heightScale) {
            offsetY = Math.min(offsetY, ((scale - 1) * (bitmapHeight >> 1)));
            offsetY = Math.max(offsetY, (cropHeight - bitmapHeight - ((scale - 1) * (bitmapHeight >> 1))));
        } else {
            offsetY = Math.max(offsetY, ((scale - 1) * (bitmapHeight >> 1)));
            offsetY = Math.min(offsetY, (cropHeight - bitmapHeight - ((scale - 1) * (bitmapHeight >> 1))));
        }


        matrix.reset();
        // Translating first and then scaling about the translated center makes zoom grow around
        // the bitmap's middle, not its top-left.
        matrix.setTranslate((offsetX + ((containerWidth - cropWidth) >> 1)), offsetY + ((containerHeight - cropHeight) >> 1));
        matrix.postScale(scale, scale, ((offsetX + (bitmapWidth >> 1)) + ((containerWidth - cropWidth) >> 1)), ((offsetY + (bitmapHeight >> 1)) + ((containerHeight - cropHeight) >> 1)));
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();


        LogUtils.log(TAG, "mPosX=" + offsetX);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes whatever their mode; the inner sizes set the decode size in
        // loadBitmap.
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(desiredWidth, desiredHeight);

        viewWidth = desiredWidth - getPaddingLeft() - getPaddingRight();
        viewHeight = desiredHeight - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so pinch and drag can run in the same gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        return !touchLocked.get();
    }

    /**
     * Runs onFailed directly on the main thread and posts it there otherwise; a null callback is
     * ignored.
     */
    public final void notifyFailure(FailureCallback callback) {
        if (callback == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onFailed();
        } else {
            mainHandler.post(() -> callback.onFailed());
        }

    }


    public final void updateLayout() {
        // The view's own size is only a readiness check: while it is 0, initialized stays false
        // and onDraw retries on the next frame.
        cropWidth = getWidth();
        cropHeight = getHeight();
        if (cropWidth > 0 && cropHeight > 0) {
            initialized = true;

            // The frame is a square of 85% of the smaller screen side: 1080 x 1920 gives min(918,
            // 1632) = 918.
            cropWidth = (int) (containerWidth * 0.85f);
            cropHeight = (int) (containerHeight * 0.85f);
            cropWidth = cropHeight = Math.min(cropWidth, cropHeight);
            widthScale = cropWidth / (float) bitmapWidth;
            heightScale = cropHeight / (float) bitmapHeight;


            // A 1000 x 750 bitmap in a 918 frame gives widthScale 0.918 and heightScale 1.224, so
            // baseScale is 1.224. The fit-to-screen scale min(1.08, 2.56) = 1.08 is then raised to
            // 1.224.
            baseScale = Math.max(widthScale, heightScale);

            scale = Math.min(containerWidth / (float) (bitmapWidth), containerHeight / (float) (bitmapHeight));
            scale = Math.max(scale, baseScale);


            // Centers the unscaled bitmap in the frame, giving 459 - 500 = -41 and 459 - 375 = 84
            // for the example above.
            offsetX = ((cropWidth) >> 1) - (bitmapWidth >> 1);
            offsetY = ((cropHeight) >> 1) - (bitmapHeight >> 1);
        }


    }

    /**
     * Ignores a null argument and any Throwable thrown by close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable e) {
        }
    }

    public class GestureScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // The floor is baseScale, capped at 5 when baseScale is larger; zoom has no upper
            // bound.
            scale *= detector.getScaleFactor();
            scale = Math.max(scale, Math.min(baseScale, 5f));
            invalidate();

            return true;
        }
    }

    public class GestureScrollListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // The distances are the previous position minus the current one, so subtracting moves
            // the image with the finger; onDraw clamps the result.
            offsetX -= distanceX;

            offsetY -= distanceY;
            invalidate();
            return true;
        }
    }


}
