package com.mx.welvilor.event

import com.mx.welvilor.module.PublisherBean

/** Posted on the EventBus when [publisher]'s block state changed; its `blocked` holds the new value. */
class BlockEvent(@JvmField val publisher: PublisherBean?)
