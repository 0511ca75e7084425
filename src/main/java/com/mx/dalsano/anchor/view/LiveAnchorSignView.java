/*
 * Draws a stroked circle centred in the view and, when enabled, a badge bitmap centred
 * horizontally near the top. The constructor reads the XML attributes, builds the badge bitmap
 * once and sets up the stroke paint. onMeasure replaces a missing size with the measured width and
 * computes the badge rectangle. onDrawForeground draws from that state, so the badge only appears
 * after a measure pass. scaleSize and setSignAlpha change the circle's size and the stroke's
 * opacity at runtime.
 */
package com.mx.dalsano.anchor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.qcloud.ugckit.utils.BitmapUtils;
import com.mx.dalsano.R;

/**
 * 直播认证图标处理类
 */
public class LiveAnchorSignView extends View {

    //图层绘画方法
    private Paint paint;
    //认证标图片对象
    private Bitmap topImage;
    //顶部认证图片区域
    private Rect topImageRect;
    //图标顶部偏移
    private int topImageTop;

    //缩放后background
    private int scaledSize;
    //正常大小
    private int baseSize;
    //border 宽度
    private float borderWidth;
    //头部图标是否显示
    private boolean topImageVisible;
    //图标放大比例
    private float iconScale;

    public LiveAnchorSignView(Context context) {
        this(context, null);
    }

    public LiveAnchorSignView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveAnchorSignView(Context context, @Nullable AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        initAttributes(context, attrs);
    }

    /**
     * Turns the badge drawable into a bitmap scaled by iconScale. Bitmap drawables go through
     * BitmapUtils.scale; any other drawable is rendered onto a new ARGB_8888 bitmap of the scaled
     * size. Returns null for a null drawable, when a non-bitmap drawable's width or height is not
     * positive, or when allocation runs out of memory.
     */
    private Bitmap createIconBitmap(@Nullable Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        try {
            // A drawable with no intrinsic size takes the view's measured size instead.
            int width = drawable.getIntrinsicWidth() <= 0 ? getMeasuredWidth() : drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight() <= 0 ? getMeasuredHeight() : drawable.getIntrinsicHeight();
            if (drawable instanceof BitmapDrawable) {
                return BitmapUtils.scale(((BitmapDrawable) drawable).getBitmap(), iconScale);
            } else {
                if (width > 0 && height > 0) {
                    // Example: a 40x20 drawable with iconScale 1.5 gives a 60x30 bitmap; the
                    // bounds are then set to the full canvas so the drawable fills it.
                    Bitmap bitmap = Bitmap.createBitmap((int) (width * iconScale), (int) (height * iconScale), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    return bitmap;
                }
            }
        } catch (OutOfMemoryError e) {
            return null;
        }
        return null;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LiveAnchorSignView);
        int borderColor = typedArray.getColor(R.styleable.LiveAnchorSignView_live_sign_border_color,
                getResources().getColor(R.color.red_3f));
        // Both sizes start from the same attribute; 0 means unset, and onMeasure replaces it with
        // the measured width.
        baseSize = scaledSize = typedArray.getDimensionPixelOffset(R.styleable.LiveAnchorSignView_live_sign_size, 0);
        topImageTop = typedArray.getDimensionPixelOffset(R.styleable.LiveAnchorSignView_live_sign_top_image_top, 0);
        borderWidth = typedArray.getDimension(R.styleable.LiveAnchorSignView_live_sign_border_width,
                getResources().getDimension(R.dimen.dp2));
        topImageVisible = typedArray.getBoolean(R.styleable.LiveAnchorSignView_live_sign_top_image_visible, true);
        iconScale = typedArray.getFloat(R.styleable.LiveAnchorSignView_live_sign_icon_scale, 1);

        // The badge bitmap is only built when the attribute makes it visible; otherwise topImage
        // stays null and no badge is ever drawn.
        if (topImageVisible) {
            Drawable icon = typedArray.getDrawable(R.styleable.LiveAnchorSignView_live_sign_icon);
            // Falls back to the default badge drawable when the icon attribute is absent.
            topImage = createIconBitmap(icon == null ? getContext().getResources().getDrawable(R.drawable.ic_live_anchor_sign) : icon);
        }

        typedArray.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Stroke style draws the circle as a ring of borderWidth instead of a filled disc.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
    }

    /**
     * 设置缩放大小
     *
     * @param scaledSize
     */
    public void scaleSize(float scaledSize) {
        // The factor always applies to baseSize, not the current size, so calls don't compound:
        // base 100 with 0.8 then 1.2 gives 80 then 120.
        this.scaledSize = (int) (baseSize * scaledSize);
        invalidate();
    }

    /**
     * 设置透明度
     *
     * @param alpha
     */
    public void setSignAlpha(float alpha) {
        // Maps 0..1 onto 0..255 by truncation: 0.5 gives 127.
        paint.setAlpha((int) (alpha * 255));
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);

        // The radius takes the whole border width off half the size: size 100 and border 4 give
        // radius 46, so the centred 4px stroke spans 44 to 48 from the centre.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (scaledSize / 2) - borderWidth, paint);
        canvas.save();

        // topImageRect only exists after onMeasure, so the badge is skipped before the first
        // measure.
        if (topImage != null && topImageVisible && topImageRect != null) {
            canvas.drawBitmap(topImage, null, topImageRect, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no size attribute, the width from the measure spec becomes both the base size and
        // the current size.
        if (scaledSize <= 0) {
            scaledSize = MeasureSpec.getSize(widthMeasureSpec);
            baseSize = MeasureSpec.getSize(widthMeasureSpec);
        }
        //设置头部认证区域
        if (topImage != null) {
            // Centres the badge at its natural size: measured width 120 and a 40px badge give left
            // 40; the top comes from the offset attribute.
            int left = (getMeasuredWidth() - topImage.getWidth()) / 2;
            topImageRect = new Rect(left, topImageTop, left + topImage.getWidth(), topImageTop + topImage.getHeight());
        }
    }

}
