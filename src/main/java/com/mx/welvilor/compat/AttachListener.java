/*
 * Both calls come from the host the listener was added to.
 */
package com.mx.welvilor.compat;

/** Told by an {@link AttachHost} when it is attached to or detached from a window. */
public interface AttachListener {
    void onAttachedToWindow();

    void onDetachedFromWindow();
}
