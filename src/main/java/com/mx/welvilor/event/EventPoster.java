/*
 * A static helper with a private constructor. It posts to EventBus.getDefault(), the same bus the
 * event classes use.
 */
package com.mx.welvilor.event;

import org.greenrobot.eventbus.EventBus;

/** Posts an {@link EventMessage} on the default EventBus; written for EventMessage.send(). */
public final class EventPoster {
    private EventPoster() {
    }

    public static void post(EventMessage message) {
        EventBus.getDefault().post(message);
    }
}
