package com.mx.welvilor.event

/** Posted on the EventBus when the user picked the publishers to send something to. */
class SendToEvent(@JvmField val targets: List<Any>)
