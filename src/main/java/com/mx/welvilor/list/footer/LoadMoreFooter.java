/*
 * Holds the text and load state of a list's load-more footer, with state codes for initial,
 * loading, no more and failed. A new footer starts in STATE_INITIAL with null text.
 */
package com.mx.welvilor.list.footer;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoadMoreFooter {
    @IntDef({State.STATE_INITIAL, State.STATE_LOADING, State.STATE_NOMORE, State.STATE_FAILED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        int STATE_INITIAL = 0;
        int STATE_LOADING = 1;
        int STATE_NOMORE = 2;
        int STATE_FAILED = 3;
    }

    private String text;
    private int state = State.STATE_INITIAL;

    public String getText() {
        return text;
    }

    public int getState() {
        return state;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Assigns only when the value differs; the resulting state is the same either way.
     */
    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
        }
    }
}
