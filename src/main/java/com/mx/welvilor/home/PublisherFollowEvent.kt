package com.mx.welvilor.home

import com.mx.welvilor.module.PublisherBean

/** A follow change of [publisher] made on the screen whose hash is [fromHash]. */
class PublisherFollowEvent(@JvmField val fromHash: Int, @JvmField val publisher: PublisherBean?)
