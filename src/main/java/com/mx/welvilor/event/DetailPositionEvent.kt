package com.mx.welvilor.event

/** Posted by the detail screen: the list position it is on, for the list to scroll to. */
class DetailPositionEvent(val position: Int)
