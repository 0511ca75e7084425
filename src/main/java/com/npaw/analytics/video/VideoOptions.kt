/*
 * Options are built by passing a Builder to the constructor, and subclasses extend both.
 */
package com.npaw.analytics.video

/**
 * Options of one video view; AnalyticsOptions extends them.
 */
open class VideoOptions(builder: Builder<*> = Builder<Any>()) {

    open class Builder<T> {
        open fun build(): VideoOptions = VideoOptions(this)
    }
}
