/*
 * One picture laid over the video, drawn centred on (cx, cy) at layerWidth × layerHeight times
 * scale and rotated about that centre. Until it is dragged, the centre is the view's middle.
 * Dragging moves the centre, and the first touch of each gesture tells the listener so the group
 * can select this layer. getImageX, getImageY and getImageWidth give the unrotated box in view
 * pixels, and getRotateBitmap renders the picture as it is shown.
 */
package com.mx.quavefen.ugckit.component.floatlayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * One picture laid over the video (a sticker or a text): dragged about with a finger, scaled and
 * rotated, shown between its start and end time. Its place on the video is its picture's top left
 * corner and width.
 */
public class FloatLayerView extends View {
    /** Told when a layer is touched, so its group can select it. */
    public interface TouchEventListener {
        void onLayerTouched(FloatLayerView view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap image;
    private FloatLayerInfo floatLayerInfo;
    private TouchEventListener touchEventListener;
    /**
     * -1 means not dragged yet, so cx() and cy() follow the view's middle as its size changes.
     */
    private float centerX = -1;
    private float centerY = -1;
    private float layerWidth;
    private float layerHeight;
    private float scale = 1f;
    private float rotation;
    private long startTime;
    private long endTime;
    private float lastX;
    private float lastY;
    /** Draws the selection frame. */
    public boolean editing;

    public FloatLayerView(Context context) {
        this(context, null);
    }

    public FloatLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2f);
    }

    public void setImageBitamp(Bitmap bitmap) {
        image = bitmap;
        // A picture only sets the size when none is set, so a later or replaced picture keeps the
        // size already in place.
        if (bitmap != null && layerWidth <= 0) {
            setSize(bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
    }

    public void setSize(float width, float height) {
        layerWidth = width;
        layerHeight = height;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setImageRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getImageRotate() {
        return rotation;
    }

    public void setTimeRange(long start, long end) {
        startTime = start;
        endTime = end;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public FloatLayerInfo getFloatLayerInfo() {
        return floatLayerInfo;
    }

    public void setFloatLayerInfo(FloatLayerInfo info) {
        floatLayerInfo = info;
    }

    public void setTouchEventListener(TouchEventListener listener) {
        touchEventListener = listener;
    }

    public void setEditing(boolean editing, boolean showPopup) {
        setSelectedState(editing, showPopup);
    }

    public void setSelectedState(boolean selected, boolean showPopup) {
        editing = selected;
        invalidate();
    }

    /** Lays the picture out at the view's centre unless it was moved. */
    public void updateLayout() {
        requestLayout();
        invalidate();
    }

    private float cx() {
        // For example a view 1080 px wide, not dragged, gives 540.
        return centerX < 0 ? getWidth() / 2f : centerX;
    }

    private float cy() {
        return centerY < 0 ? getHeight() / 2f : centerY;
    }

    public float getImageWidth() {
        return layerWidth * scale;
    }

    public float getImageX() {
        // For example layerWidth 200 and scale 1.5 give a width of 300, and a centre of 540 gives
        // x = 390.
        return cx() - getImageWidth() / 2;
    }

    public float getImageY() {
        return cy() - layerHeight * scale / 2;
    }

    /** The picture as it shows: scaled and rotated. */
    public Bitmap getRotateBitmap() {
        if (image == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // The factors map the picture's pixels to the shown size, for example a 100 px wide
        // picture with layerWidth 200 and scale 1.5 is scaled by 3.
        matrix.postScale(scale * layerWidth / image.getWidth(), scale * layerHeight / image.getHeight());
        matrix.postRotate(rotation);
        // The rotation grows the returned bitmap to the rotated bounds, so its size differs from
        // getImageWidth unless the rotation is 0.
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The canvas turns about the centre, so the picture and its selection frame rotate
        // together.
        canvas.rotate(rotation, cx(), cy());
        float w = getImageWidth();
        float h = layerHeight * scale;
        if (image != null) {
            canvas.drawBitmap(image, null, new android.graphics.RectF(cx() - w / 2, cy() - h / 2, cx() + w / 2, cy() + h / 2), null);
        }
        if (editing) {
            canvas.drawRect(cx() - w / 2, cy() - h / 2, cx() + w / 2, cy() + h / 2, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (touchEventListener != null) {
                    touchEventListener.onLayerTouched(this);
                }
                // Taking the down event makes the view receive the gesture's move and up events.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The finger's movement since the last event is added to the centre, and the first
                // move replaces the -1 marker with a real position.
                centerX = cx() + event.getX() - lastX;
                centerY = cy() + event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Every up counts as a click, after a drag too.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
