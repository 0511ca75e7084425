package com.mx.welvilor.event

import com.mx.welvilor.module.PublisherBean

/** Posted on the EventBus when the user follows or unfollows [publisher]. */
class FollowEvent(@JvmField val publisher: PublisherBean)
