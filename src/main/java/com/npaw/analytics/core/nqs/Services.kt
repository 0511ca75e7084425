/*
 * Each value names an analytics service, and OfflineRepositoryImpl compares a request's event
 * against some of them to decide whether to store it. The object holds only constants, with no
 * state. Lifecycle, playback, ad, error and configuration names come first, followed by session
 * and video names under an infinity prefix.
 */
package com.npaw.analytics.core.nqs

object Services {
    /**
     * In OfflineRepositoryImpl, INIT and START put a view into offline mode, and STOP takes it out
     * once saved.
     */
    const val INIT = "init"
    const val START = "start"
    const val STOP = "stop"

    const val PING = "ping"
    const val DATA = "data"
    const val JOIN = "joinTime"
    const val BUFFER = "bufferUnderrun"
    const val SEEK = "seek"
    const val PAUSE = "pause"
    const val RESUME = "resume"

    const val AD_INIT = "adInit"
    const val AD_START = "adStart"
    const val AD_JOIN = "adJoin"
    const val AD_PAUSE = "adPause"
    const val AD_RESUME = "adResume"
    const val AD_BUFFER = "adBufferUnderrun"
    const val AD_MANIFEST = "adManifest"
    const val AD_BREAK_START = "adBreakStart"
    const val AD_BREAK_STOP = "adBreakStop"
    const val AD_QUARTILE = "adQuartile"
    const val AD_CLICK = "adClick"
    const val AD_STOP = "adStop"
    const val AD_ERROR = "adError"

    const val ERROR = "error"
    const val CDN_PING = "cdn"

    const val CONFIGURATION = "configuration"

    /**
     * Unlike the flat names above, these values contain slashes and so read as path segments.
     */
    const val SESSION_NAV = "infinity/session/nav"
    const val SESSION_START = "infinity/session/start"
    const val SESSION_BEAT = "infinity/session/beat"
    const val SESSION_EVENT = "infinity/session/event"
    const val SESSION_STOP = "infinity/session/stop"
    const val SESSION_PLUGIN_LOGS = "infinity/session/pluginLogs"

    const val PLUGIN_LOGS = "infinity/video/pluginLogs"
    const val VIDEO_EVENT = "infinity/video/event"

    /**
     * Neither this nor PING is ever saved by OfflineRepositoryImpl.storeRequest.
     */
    const val OFFLINE_EVENTS = "offlineEvents"
}
