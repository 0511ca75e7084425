package com.mx.welvilor.event

import com.mx.welvilor.module.PublisherBean

/** Something was sent to [publishers] in chat: the home host offers to open the chat. */
class MessageListener(@JvmField val publishers: List<PublisherBean>?)

/** The unread notifications: the home host's badge shows [count]. */
class NewsCountEvent(@JvmField val count: Int)
