/*
 * post goes through CommandDispatcher, so it reaches the same default EventBus as dispatch does.
 */
package com.mx.welvilor.k

/** A command posted on the EventBus and carried out by the subscriber it is meant for. */
interface Command<T> {
    fun execute(receiver: T)

    /** Posts this command on the EventBus. */
    fun post() {
        CommandDispatcher.dispatch(this)
    }
}
