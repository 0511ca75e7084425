package com.mx.welvilor.event

/** Posted when the detail screen closes: the range of list positions it showed. */
class DetailFeedsEvent(val startPosition: Int, val endPosition: Int)
