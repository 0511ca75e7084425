/*
 * The registration side of the pair; AttachListener receives the calls.
 */
package com.mx.welvilor.compat;

/** A view that tells registered {@link AttachListener}s when it is attached or detached. */
public interface AttachHost {
    void addAttachListener(AttachListener listener);
}
