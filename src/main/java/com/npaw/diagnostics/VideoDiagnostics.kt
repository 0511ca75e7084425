package com.npaw.diagnostics

const val PLAYER_EVENT_START = "start"
const val PLAYER_EVENT_STOP = "stop"
const val PLAYER_EVENT_JOIN = "joinTime"
const val PLAYER_EVENT_BUFFER = "bufferUnderrun"
const val PLAYER_EVENT_PING = "ping"
const val PLAYER_EVENT_SEEK = "seek"

const val PLAYER_EVENT_PAUSE = "pause"
const val PLAYER_EVENT_RESUME = "resume"
const val PLAYER_EVENT_ERROR = "error"

const val AD_EVENT_START = "adStart"
const val AD_EVENT_STOP = "adStop"
const val AD_EVENT_JOIN = "adJoin"
const val AD_EVENT_BUFFER = "adBufferUnderrun"
const val AD_EVENT_PAUSE = "adPause"
const val AD_EVENT_RESUME = "adResume"
const val AD_EVENT_BREAK_START = "adBreakStart"
const val AD_EVENT_BREAK_STOP = "adBreakStop"
const val AD_EVENT_QUARTILE = "adQuartile"
const val AD_EVENT_MANIFEST = "adManifest"
const val AD_EVENT_ERROR = "adError"

/**
 * Mandatory sets are subsets of the matching considered sets below; keep them in step when adding
 * events.
 */
internal val mandatoryPlayerEvents: Set<String> = setOf(PLAYER_EVENT_START, PLAYER_EVENT_JOIN, PLAYER_EVENT_PING, PLAYER_EVENT_STOP)
internal val mandatoryAdEvents: Set<String> = setOf(AD_EVENT_START, AD_EVENT_MANIFEST, AD_EVENT_JOIN, AD_EVENT_STOP, AD_EVENT_BREAK_START, AD_EVENT_QUARTILE, AD_EVENT_BREAK_STOP)

/**
 * Pause, resume, seek, buffer and error are considered but not mandatory, so their absence is
 * tolerated.
 */
internal val consideredPlayerEvents: Set<String> = setOf(PLAYER_EVENT_START, PLAYER_EVENT_JOIN, PLAYER_EVENT_PING, PLAYER_EVENT_PAUSE, PLAYER_EVENT_RESUME,PLAYER_EVENT_SEEK, PLAYER_EVENT_BUFFER, PLAYER_EVENT_ERROR, PLAYER_EVENT_STOP)
/**
 * Ad events add pause, resume, buffer and error beyond the mandatory ad set.
 */
internal val consideredAdEvents: Set<String> = setOf(AD_EVENT_START, AD_EVENT_MANIFEST, AD_EVENT_JOIN, AD_EVENT_STOP, AD_EVENT_BREAK_START, AD_EVENT_QUARTILE, AD_EVENT_BREAK_STOP, AD_EVENT_PAUSE, AD_EVENT_RESUME, AD_EVENT_BUFFER, AD_EVENT_ERROR)

/**
 * These parameter names are shared by every request and are matched as exact, case-sensitive
 * strings.
 */
internal val commonRequestParameters: Set<String> = setOf(
    "accountCode", "code", "sessionRoot",
    "pluginVersion", "pingTime", "timemark",
    "triggeredEvents"
)
