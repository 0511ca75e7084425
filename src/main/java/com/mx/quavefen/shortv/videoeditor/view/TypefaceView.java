/*
 * Renders a subtitle layer's text into a bitmap and shows a bubble menu while the layer is
 * selected. setFloatLayerInfo takes a TypefaceSubtitleInfo, draws its text with a bold Roboto
 * paint into a new bitmap when none is given, stores that bitmap back on the info and displays it.
 * setSelectedState shows the popup on selection and dismisses it on deselection. Once the popup's
 * content is inflated, onViewCreated wires its timing and edit entries to the two listeners set
 * from outside.
 */
package com.mx.quavefen.shortv.videoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import base.app.core.widget.popup.BasePopup;
import base.app.core.widget.popup.BubblePopup;
import com.mx.quavefen.ugckit.component.floatlayer.FloatLayerInfo;
import com.mx.quavefen.ugckit.component.floatlayer.FloatLayerView;
import com.mx.quavefen.ugckit.component.floatlayer.TypefaceSubtitleInfo;
import com.mx.welvilor.App;

import com.next.innovation.takatak.R;

public class TypefaceView extends FloatLayerView implements BubblePopup.OnViewCreatedListener {
    /**
     * The last popup created; kept so a later call can tell whether it is still showing and
     * dismiss it.
     */
    public BubblePopup popup;

    public View.OnClickListener editTimeListener;
    public View.OnClickListener editSubtitleListener;

    public TypefaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onViewCreated(View view, BubblePopup bubblePopup) {
        view.findViewById(R.id.layout_timing).setOnClickListener(v -> {
            bubblePopup.dismiss();
            if (editTimeListener != null) {
                editTimeListener.onClick(v);
            }
        });
        view.findViewById(R.id.layout_edit).setOnClickListener(v -> {
            bubblePopup.dismiss();
            if (editSubtitleListener != null) {
                editSubtitleListener.onClick(v);
            }
        });
    }

    @Override
    public void setSelectedState(boolean selected, boolean showPopup) {
        // Stores the selection and redraws the layer before any popup work, so the view updates
        // even when no popup is shown.
        this.editing = selected;
        this.invalidate();
        if (selected) {
            if (showPopup) {
                BasePopup currentPopup = this.popup;
                // A new popup is built only when none exists or the previous one has closed, so
                // repeated selection does not stack popups.
                if (currentPopup == null || !currentPopup.isShowing()) {
                    BubblePopup bubblePopup = new BubblePopup();
                    bubblePopup.setContentView(getContext(), R.layout.popup_bubble_layout);
                    bubblePopup.backgroundDimEnabled = false;
                    bubblePopup.focusable = true;
                    bubblePopup.outsideTouchable = true;
                    bubblePopup.onViewCreatedListener = this;
                    bubblePopup.apply();
                    this.popup = bubblePopup;
                    bubblePopup.showAtAnchorView(this, 1, 0, 0, 0);
                    return;
                }
                return;
            }
            return;
        }
        // Deselection closes the popup only if it is still on screen.
        BasePopup shownPopup = this.popup;
        if (shownPopup != null && shownPopup.isShowing()) {
            this.popup.dismiss();
        }
    }

    public void setEditSubtitleListener(View.OnClickListener onClickListener) {
        this.editSubtitleListener = onClickListener;
    }

    public void setEditTimeListener(View.OnClickListener onClickListener) {
        this.editTimeListener = onClickListener;
    }

    @Override
    public void setFloatLayerInfo(FloatLayerInfo info) {
        super.setFloatLayerInfo(info);
        if (info instanceof TypefaceSubtitleInfo) {
            TypefaceSubtitleInfo layerInfo = (TypefaceSubtitleInfo) info;
            // A null text becomes empty so measuring and drawing below always have a string.
            if (layerInfo.text == null) {
                layerInfo.text = "";
            }
            float textSize = layerInfo.textSize;
            Bitmap bitmap = layerInfo.bitmap;
            String text = layerInfo.text;
            // Rendering runs when there is no picture yet or the given one is still usable; a
            // recycled picture goes straight to display.
            if (bitmap == null || !bitmap.isRecycled()) {
                Paint paint = new Paint();
                int color = layerInfo.textColor;
                if (color == 0) {
                    // An unset colour of 0 is replaced by -1, which as an ARGB int is opaque
                    // white.
                    color = -1;
                }
                paint.setColor(color);
                paint.setTextSize(textSize);
                paint.setAntiAlias(true);
                int sdkInt = Build.VERSION.SDK_INT;
                // On API 28 and above the font is derived at weight 700, not italic; older
                // versions use the font resource as loaded.
                paint.setTypeface(sdkInt >= 28 ? Typeface.create(ResourcesCompat.getFont(App.context, R.font.font_roboto_medium), 700, false) : ResourcesCompat.getFont(App.context, R.font.font_roboto_medium));
                if (bitmap == null || layerInfo.type == 0) {
                    Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
                    paint.getFontMetrics(fontMetrics);
                    // The cast applies before the doubling, so the font's line height is truncated
                    // and then doubled; the width is the measured text plus one pixel.
                    int bitmapHeight = (int) (fontMetrics.bottom - fontMetrics.ascent - fontMetrics.descent) * 2;
                    int bitmapWidth = ((int) paint.measureText(text)) + 1;
                    if (layerInfo.type == 0) {
                        // Type 0 doubles both dimensions once more.
                        bitmapHeight *= 2;
                        bitmapWidth *= 2;
                    }
                    // Empty text can give width 1 but a zero height; then no bitmap is made and
                    // the padding measuring below is skipped.
                    if (bitmapWidth > 0 && bitmapHeight > 0) {
                        bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    }
                }
                if (bitmap != null) {
                    float paddingTop = layerInfo.paddingTop;
                    float paddingLeft = layerInfo.paddingLeft;
                    float paddingRight = layerInfo.paddingRight;
                    float paddingBottom = layerInfo.paddingBottom;
                    // Paddings are fractions of the bitmap size. Example: a 200x80 bitmap with 0.1
                    // on each side gives top and bottom 8, left and right 20, a 160x64 content
                    // area, and a centre at 100, 40.
                    int top = (int) (paddingTop * bitmap.getHeight());
                    int bottom = (int) (paddingBottom * bitmap.getHeight());
                    int left = (int) (paddingLeft * bitmap.getWidth());
                    int right = (int) (paddingRight * bitmap.getWidth());
                    int contentWidth = bitmap.getWidth() - right - left;
                    int contentHeight = bitmap.getHeight() - bottom - top;
                    int offsetX = contentWidth / 2;
                    int offsetY = contentHeight / 2;
                    // Without a given picture (the input's snapshot), the text is drawn centred in
                    // the content area and the bitmap becomes the layer's picture.
                    if (layerInfo.bitmap == null) {
                        paint.setTextAlign(Paint.Align.CENTER);
                        // With centre alignment x is the middle of the text; subtracting half of
                        // ascent plus descent (ascent being negative) lowers the baseline so the
                        // glyphs sit vertically centred on the content centre.
                        new Canvas(bitmap).drawText(text, left + offsetX, top + offsetY - (paint.ascent() + paint.descent()) / 2, paint);
                        layerInfo.bitmap = bitmap;
                    }
                }
            }
            // Shows the given picture, or else the one drawn above.
            setImageBitamp(layerInfo.bitmap);
            this.invalidate();
        }
    }
}
