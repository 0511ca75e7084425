/*
 * Registers itself on the root's view tree. On every layout pass it measures how much of the root
 * view's height lies below the window's visible frame, and treats that as the keyboard.
 */
package com.mx.quavefen.shortv.videoeditor.subtitle;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/** Tells its listeners when the soft keyboard opens (with its height) over a view's window and when it closes. */
public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    public interface Listener {
        void onEditStart(int height);

        void onEditEnd();
    }

    public final List<Listener> listeners = new ArrayList<>();
    private final View root;
    private boolean open;

    public SoftKeyboardWatcher(View root) {
        this.root = root;
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int screen = root.getRootView().getHeight();
        // Example: a root height of 2000 and a visible bottom of 1200 give 800, which is above
        // 2000/4 = 500, so the keyboard counts as open and listeners get onEditStart(800).
        int keyboard = screen - visible.bottom;
        boolean nowOpen = keyboard > screen / 4;
        // Only changes of state notify; open starts false, so a first layout with the keyboard
        // down is silent.
        if (nowOpen == open) {
            return;
        }
        open = nowOpen;
        // Iterates a copy, so a listener may add or remove listeners during its callback.
        for (Listener listener : new ArrayList<>(listeners)) {
            if (nowOpen) {
                listener.onEditStart(keyboard);
            } else {
                listener.onEditEnd();
            }
        }
    }
}
