/*
 * Only stop and release change the flag, both to false, so once it is cleared it stays false for
 * this object's life.
 */
package com.mx.welvilor.manager

/** Whether the app's session runs; stopped and released before an immediate update takes over the app. */
object AppStateManager {
    var isRunning = true
        private set

    fun stop() {
        isRunning = false
    }

    fun release() {
        isRunning = false
    }
}
