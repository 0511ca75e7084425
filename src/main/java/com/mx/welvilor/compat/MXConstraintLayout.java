/*
 * A ConstraintLayout that calls registered AttachListener objects after its own window attach and
 * detach handling, in the order they were added. It also catches a NullPointerException thrown
 * while dispatching touch events, and a flag carried across the events of one gesture drops the
 * rest of that gesture until the next down event.
 */
package com.mx.welvilor.compat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;


import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MXConstraintLayout extends ConstraintLayout implements AttachHost {
    public boolean touchBroken;

    public List<AttachListener> listeners = new LinkedList<>();
    public List<AttachListener> snapshot = new LinkedList<>();

    public MXConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Copies listeners into the reused snapshot list, so a callback that adds a listener changes
     * only listeners and not the list being looped over. An empty list returns the shared empty
     * list and leaves snapshot as it was.
     */
    public final List<AttachListener> getListenersSnapshot() {
        List<AttachListener> listeners = this.listeners;
        if (listeners.isEmpty()) {
            return Collections.emptyList();
        }

        snapshot.clear();
        snapshot.addAll(listeners);
        return snapshot;
    }

    @Override
    public void addAttachListener(AttachListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_MASK strips the pointer-index bits, so only the first finger going down starts a
        // new gesture and clears the flag; a second finger's ACTION_POINTER_DOWN does not.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            touchBroken = false;
        }
        if (!touchBroken) {
            try {
                return super.dispatchTouchEvent(ev);
            } catch (NullPointerException e) {
                // Ignore the rest of the gesture once a child has crashed on it
                touchBroken = true;
            }
        }
        // Reached only after a caught exception or while the flag is still set, so the layout
        // reports every remaining event of the broken gesture as unhandled.
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        for (AttachListener item : getListenersSnapshot()) {
            item.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        for (AttachListener item : getListenersSnapshot()) {
            item.onDetachedFromWindow();
        }
    }
}
