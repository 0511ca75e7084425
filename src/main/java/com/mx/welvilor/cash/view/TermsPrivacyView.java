/*
 * Text view that shows the terms and privacy notice with its two links, formatting both addresses
 * into the terms_privacy string resource and parsing the result as HTML.
 */
package com.mx.welvilor.cash.view;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.mx.welvilor.utils.PrivacyLinkSpan;

import com.next.innovation.takatak.R;

public class TermsPrivacyView extends AppCompatTextView {

    public TermsPrivacyView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        //设置超链接文字
        String privacy = "https://shortvideo.example/privacy.html";
        String terms = "https://shortvideo.example/terms/";
        Spannable spannable = (Spannable) Html.fromHtml(getResources().getString(R.string.terms_privacy, privacy, terms));
        // Each URLSpan stays in place and a PrivacyLinkSpan is added over the same range, with
        // flags 0.
        for (URLSpan urlSpan: spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);
            spannable.setSpan(new PrivacyLinkSpan(), start, end, 0);
        }
        setText(spannable);
        // LinkMovementMethod is needed for taps on the link spans to reach them.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
