/*
 * ClickableSpan that carries one item. A tap on its range passes the item to a selectedItems
 * listener, and the range is drawn in the given color without an underline.
 */
package base.app.main.view.span;

import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import base.app.main.listener.selectedItems;

/**
 * Makes a tagged range of a text view tappable: a tap hands the range's item to the listener. The
 * view is given link movement so that its spans take taps.
 */
public class SpecificClickSpan<T> extends ClickableSpan {
    private final int color;
    private final selectedItems<T> listener;
    private final T item;

    public SpecificClickSpan(TextView view, int color, selectedItems<T> listener, T item) {
        this.color = color;
        this.listener = listener;
        this.item = item;
        // An existing LinkMovementMethod is kept; another movement method, or none, is replaced,
        // because without it spans receive no taps.
        if (!(view.getMovementMethod() instanceof LinkMovementMethod)) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onClick(View widget) {
        // With a null listener, the range still looks tappable but a tap does nothing.
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces ClickableSpan's default link color and underline.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
