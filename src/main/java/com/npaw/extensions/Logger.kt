/*
 * Tag-bound logger that sends each message to its level's log call only when the level passes the
 * global Log.level threshold.
 */
package com.npaw.extensions

internal class Logger(
    private val tag: String,
    private val ignoreLevel: Boolean = false
) {
    private fun reportLogMessage(logLevel: Log.Level, message: String) {
        // A message passes when the global threshold value is at or below its level's value;
        // ignoreLevel logs everything.
        if (ignoreLevel || Log.level.value <= logLevel.value) {
            logLevel.log(tag, message)
        }
    }

    fun debug(message: String) {
        reportLogMessage(Log.Level.DEBUG, message)
    }

    fun error(message: String) {
        reportLogMessage(Log.Level.ERROR, message)
    }

    fun info(message: String) {
        reportLogMessage(Log.Level.INFO, message)
    }

    fun verbose(message: String) {
        reportLogMessage(Log.Level.VERBOSE, message)
    }

    fun warn(message: String) {
        reportLogMessage(Log.Level.WARNING, message)
    }
}
