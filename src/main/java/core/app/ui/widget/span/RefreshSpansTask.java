/*
 * A Runnable that lets the span refresh be posted.
 */
package core.app.ui.widget.span;

import com.mx.welvilor.view.richtext.RichEditText;

/** Restyles the input's spans after a burst of typing. */
public class RefreshSpansTask implements Runnable {
    private final RichEditText editText;

    public RefreshSpansTask(RichEditText editText) {
        this.editText = editText;
    }

    @Override
    public void run() {
        // Each run restyles all spans of the input.
        editText.refreshSpans();
    }
}
