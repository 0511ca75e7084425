/* Stand-in for the MagicIndicator library (net.lucode.hackware, not served by Maven Central): only the members the app calls. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

/** A line under the selected title. */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;
    /**
     * Stored but never used. This stub moves both ends of the line linearly, where the library
     * eases them with these interpolators.
     */
    private android.view.animation.Interpolator startInterpolator;
    private android.view.animation.Interpolator endInterpolator;

    private int mode;
    private float lineWidth;
    private float lineHeight;
    private float roundRadius;
    private float yOffset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<View> titles;
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only as wide as its navigator makes it, so a wrap_content navigator wraps its titles.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : 0;
        setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
    }

    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }
    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    public float getLineHeight() { return lineHeight; }
    public void setLineHeight(float lineHeight) { this.lineHeight = lineHeight; }
    public float getRoundRadius() { return roundRadius; }
    public void setRoundRadius(float roundRadius) { this.roundRadius = roundRadius; }
    public float getYOffset() { return yOffset; }
    public void setYOffset(float yOffset) { this.yOffset = yOffset; }

    public void setStartInterpolator(android.view.animation.Interpolator interpolator) {
        startInterpolator = interpolator;
    }

    public void setEndInterpolator(android.view.animation.Interpolator interpolator) {
        endInterpolator = interpolator;
    }

    public void setColors(Integer... colors) {
        // Only the first colour is used; the library blends between the listed colours as pages
        // scroll.
        if (colors.length > 0) paint.setColor(colors[0]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles == null || titles.isEmpty()) return;
        View title = titles.get(Math.min(position, titles.size() - 1));
        float left = title.getLeft();
        float right = title.getRight();
        if (offset > 0 && position + 1 < titles.size()) {
            View next = titles.get(position + 1);
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        // Here MODE_WRAP_CONTENT draws the line lineWidth wide, like MODE_EXACTLY, where the
        // library fits it to the title's content.
        if (mode == MODE_EXACTLY || mode == MODE_WRAP_CONTENT) {
            float center = (left + right) / 2;
            left = center - lineWidth / 2;
            right = center + lineWidth / 2;
        }
        float bottom = getHeight() - yOffset;
        canvas.drawRoundRect(new RectF(left, bottom - lineHeight, right, bottom), roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<View> titles) {
        this.titles = titles;
    }
}
