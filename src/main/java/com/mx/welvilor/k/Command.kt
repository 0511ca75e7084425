package com.mx.welvilor.k

/** A command posted on the EventBus and carried out by the subscriber it is meant for. */
interface Command<T> {
    fun execute(receiver: T)

    fun post()
}
