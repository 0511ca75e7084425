/*
 * Turns a caption and a list of tagged ranges (duet, hashTag, mention) into styled, clickable
 * spans, then can shorten the text when the last line's ellipsis cuts into a duet span. The
 * constructor reads styled attributes and resolves a typeface with a default fallback.
 * buildSpannableText keeps its result in spannableText; truncateWithEllipsis edits that same
 * builder, so it works only after that text has been set and laid out. Right padding is toggled
 * through setRightMargin, with hasRightMargin recording whether it is on.
 */
package com.mx.welvilor.view.richtext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import base.app.main.listener.selectedItems;
import core.app.ui.widget.DuetSpan;
import base.app.main.view.span.SpecificClickSpan;
import base.app.main.view.span.SpecificTextStyleSpan;

import com.mx.welvilor.module.SpecificRange;
import com.mx.welvilor.utils.ActivityUtils;
import com.mx.welvilor.module.UploadSpecificBean;
import com.next.innovation.takatak.R;

import java.util.List;

public class RichTextView extends AppCompatTextView {

    public SpannableStringBuilder spannableText;

    public boolean hasRightMargin;

    public selectedItems<UploadSpecificBean> specificListener;
    public boolean boldText = true;
    public Context context;

    public int duetColor;
    public int duetIconSpacing;
    public int duetIconResId;

    public int hashTagColor;
    public int mentionColor;

    public float iconSize;
    public float iconMargin;

    public int fontResId;
    public Typeface typeface;

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;

        // The numeric indexes below are positions in the RichTextView styleable array and must
        // match its attribute order.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RichTextView);

        // A missing color yields -1, which as an ARGB int is opaque white.
        duetColor = array.getInteger(1, -1);

        duetIconSpacing = array.getInteger(0, -1);
        duetIconResId = array.getResourceId(2, R.drawable.ic_play_duet);

        hashTagColor = array.getInteger(5, -1);
        mentionColor = array.getInteger(6, -1);

        // Dimension defaults are 14dp and 8dp converted to pixels.
        iconSize = array.getDimension(4, ActivityUtils.dpToPx(14.0F));
        iconMargin = array.getDimension(3, ActivityUtils.dpToPx(8.0F));

        boldText = array.getBoolean(7, true);

        fontResId = array.getResourceId(8, R.font.font_roboto_medium);
        Typeface defaultTypeFace = Typeface.DEFAULT;
        Typeface resultTypeFace;
        // A missing font resource throws and a null result is also possible; both fall back to
        // Typeface.DEFAULT.
        try {
            resultTypeFace = ResourcesCompat.getFont(RichTextView.this.context, fontResId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            resultTypeFace = null;
        }
        this.typeface = resultTypeFace != null ? resultTypeFace : defaultTypeFace;

        array.recycle();
    }

    /**
     * Sets right padding, not a margin, and zeroes the left and top padding; the flag lets
     * truncation undo it.
     */
    private void setRightMargin(int width) {
        setPadding(0, 0, width, 0);
        hasRightMargin = width != 0;
    }

    /**
     * Returns null, and clears spannableText, when the list is null or empty; callers have
     * to handle null.
     */
    public SpannableStringBuilder buildSpannableText(String content, List<UploadSpecificBean> specificList, selectedItems<UploadSpecificBean> listener) {
        if (specificList == null || specificList.size() == 0) {
            spannableText = null;
            return null;
        }

        spannableText = new SpannableStringBuilder(content);
        specificListener = listener;

        // Each entry is handled on its own; with content of length 10, a range 4..12 is skipped
        // because to exceeds 10, and 3..3 because from is not below to.
        for (UploadSpecificBean bean : specificList) {
            if (bean == null) {
                continue;
            }

            if (TextUtils.equals(bean.type, "duet")) {
                if (TextUtils.isEmpty(bean.name)) {
                    continue;
                }
                DuetSpan span = new DuetSpan(context, bean, duetIconResId, duetIconSpacing,
                        duetColor, getTextSize(), iconSize, iconMargin, null);
                SpecificRange range = bean.range;
                if (range == null) {
                    continue;
                }
                int from = range.from;
                int to = range.to;
                if (from < 0 || from >= to || to > spannableText.length()) {
                    continue;
                }
                // Two spans share the range: one draws the duet icon, the other handles taps.
                spannableText.setSpan(span, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableText.setSpan(new SpecificClickSpan(this, duetColor, specificListener, bean), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (TextUtils.equals(bean.type, "hashTag")) {

                if (TextUtils.isEmpty(bean.name)) {
                    continue;
                }

                ColorStateList textColors = ColorStateList.valueOf(hashTagColor);
                // A style of 1 (bold) is used when boldText is set, and hashtags get the resolved
                // typeface.
                SpecificTextStyleSpan span = new SpecificTextStyleSpan(bean,
                        "sans-serif", boldText ? 1 : 0, (int) getTextSize(), textColors, textColors, typeface);

                SpecificRange range = bean.range;
                if (range == null) {
                    continue;
                }

                int from = range.from;
                int to = range.to;

                if (from < 0 || from >= to || to > spannableText.length()) {
                    continue;
                }

                spannableText.setSpan(span, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableText.setSpan(new SpecificClickSpan(this, hashTagColor, specificListener, bean), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (TextUtils.equals(bean.type, "mention")) {

                if (TextUtils.isEmpty(bean.name)) {
                    continue;
                }

                ColorStateList textColors = ColorStateList.valueOf(mentionColor);
                // Unlike hashtags, mentions pass no typeface.
                SpecificTextStyleSpan span = new SpecificTextStyleSpan(bean,
                        "sans-serif", boldText ? 1 : 0, (int) getTextSize(), textColors, textColors, null);

                SpecificRange range = bean.range;
                if (range == null) {
                    continue;
                }

                int from = range.from;
                int to = range.to;

                if (from < 0 || from >= to || to > spannableText.length()) {
                    continue;
                }
                spannableText.setSpan(span, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableText.setSpan(new SpecificClickSpan(this, mentionColor, specificListener, bean), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableText;
    }

    // When the last line is ellipsized inside a duet span, cut the text there and end it with an ellipsis
    public void truncateWithEllipsis() {
        // Before the first layout pass there is nothing to measure, so nothing is done.
        Layout layout = getLayout();
        if (layout == null)
            return;

        if (spannableText == null) {
            return;
        }

        if (getLineCount() <= 0)
            return;

        // Only the last line's ellipsis count is checked.
        int ellipsisCount = layout.getEllipsisCount(getLineCount() - 1);
        if (ellipsisCount == 0) {
            return;
        }

        // For example, 50 characters with 8 ellipsized leaves 42 shown.
        int showTextCount = spannableText.length() - ellipsisCount;
        SpannableStringBuilder ssb = this.spannableText;
        DuetSpan[] spans = ssb.getSpans(0, ssb.length(), DuetSpan.class);
        for (DuetSpan duetSpan : spans) {
            if (spannableText.getSpanStart(duetSpan) < 0) continue;
            UploadSpecificBean specificBean = duetSpan.bean;
            if (specificBean == null) continue;
            SpecificRange range = specificBean.range;
            if (range == null) continue;
            int startIndex = range.from;
            int endIndex = range.to;
            // The span's pixel width is measured with the view's current paint.
            int bitmapWidth = duetSpan.getSize(getPaint(), getText(), startIndex, endIndex, getPaint().getFontMetricsInt());

            // Acts only when the cut point falls before the span's end; a span at 40..48 with 42
            // shown qualifies.
            if (showTextCount > 0 && showTextCount < endIndex) {
                if (!hasRightMargin) {
                    if (showTextCount > startIndex) {
                        // The span width is spread over the lines, so 60 px across 3 lines gives
                        // 20 px of padding.
                        setRightMargin(bitmapWidth / getLineCount());
                    }
                } else {
                    // If padding was already applied, this pass clears it instead.
                    setRightMargin(0);
                }

                // The span is removed, everything from its start onward is deleted and replaced by
                // one ellipsis character, and setText lays out the shortened text again.
                spannableText.removeSpan(duetSpan);

                spannableText.delete(startIndex, spannableText.length());
                spannableText.insert(startIndex, "\u2026");
                setText(spannableText);
            } else {
                // When the cut point is not inside the span, any leftover padding is removed.
                if (hasRightMargin) {
                    setRightMargin(0);
                }
            }
        }
    }
}
