/*
 * Each implementer's send decides where the event is posted, as MessageRefreshEvent does.
 */
package com.mx.welvilor.event;

/** An event that posts itself on the app's event bus; written for the beans that implement it. */
public interface EventMessage {
    void send();
}
