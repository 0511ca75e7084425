/*
 * Collects settings through setters and builds an appcompat AlertDialog from them only when
 * create() runs. Because of that, setter order does not matter, and one instance can create
 * several dialogs. create inflates the chosen layout, fills its tv_title and tv_message views when
 * they exist, adds each button whose text resource is set, and applies the two cancel flags.
 */
package com.mx.welvilor.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mx.welvilor.module.SpanBean;
import com.next.innovation.takatak.R;

/**
 * An alert dialog over one of the app's "allow" layouts: the title and message go into the
 * layout's tv_title / tv_message when given (else the layout's own texts stay); a span colours its
 * key inside its text, shown as the message.
 */
public class CommonDialog {
    private final Context context;
    /**
     * Layout resource id; 0, the default, means no custom view, and then the title and message are
     * not shown at all.
     */
    private int layout;
    private CharSequence title;
    private CharSequence message;
    /**
     * String resource ids; 0 leaves that button out even when a listener was set.
     */
    private int positiveText;
    private int negativeText;
    private DialogInterface.OnClickListener positive;
    private DialogInterface.OnClickListener negative;
    /**
     * Both flags default to true, so back and an outside tap close the dialog unless they are
     * turned off.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public CommonDialog(Context context) {
        this.context = context;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setSpan(SpanBean span) {
        // Only the first occurrence of key is coloured; if key is not found, the text stays
        // uncoloured. color must be a string Color.parseColor accepts, such as "#FF0000";
        // otherwise parseColor throws.
        SpannableString text = new SpannableString(span.desc);
        // Example: desc "Tap Allow now" and key "Allow" give start 4, so characters 4 up to 9 are
        // coloured.
        int start = span.desc.indexOf(span.key);
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(Color.parseColor(span.color)), start,
                    start + span.key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Replaces any message set earlier; a later setMessage likewise replaces this span.
        this.message = text;
    }

    public void setPositiveButton(int text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positive = listener;
    }

    public void setNegativeButton(int text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negative = listener;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public AlertDialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(cancelable);
        if (layout != 0) {
            // Inflated without a parent, because the builder attaches the view as the dialog's
            // content.
            View view = LayoutInflater.from(context).inflate(layout, null);
            TextView titleView = view.findViewById(R.id.tv_title);
            TextView messageView = view.findViewById(R.id.tv_message);
            // A null or empty title or message keeps the layout's own text, and a layout without
            // these ids is used as it is.
            if (titleView != null && !TextUtils.isEmpty(title)) titleView.setText(title);
            if (messageView != null && !TextUtils.isEmpty(message)) messageView.setText(message);
            builder.setView(view);
        }
        // A null listener still gives a button, and the dialog closes when it is tapped.
        if (positiveText != 0) builder.setPositiveButton(positiveText, positive);
        if (negativeText != 0) builder.setNegativeButton(negativeText, negative);
        AlertDialog dialog = builder.create();
        // Set on the built dialog, because the builder itself only takes the cancelable flag.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }
}
