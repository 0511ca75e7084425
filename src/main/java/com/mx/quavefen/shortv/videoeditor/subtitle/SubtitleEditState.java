/*
 * Holds the input's state as a public int, together with the Callback its view implements.
 */
package com.mx.quavefen.shortv.videoeditor.subtitle;

/** Where the subtitle input is: 0 open, 1 opening, 2 closed; its view is told of the changes. */
public class SubtitleEditState {
    public interface Callback {
        void hideEditor();

        boolean shouldInterceptBack();

        void onEditOpened();

        void onEditClosed();
    }

    /**
     * Starts at 2, closed, until the input is opened.
     */
    public int state = 2;
    public final Callback callback;

    public SubtitleEditState(Callback callback) {
        this.callback = callback;
    }

    public int getState() {
        return state;
    }
}
