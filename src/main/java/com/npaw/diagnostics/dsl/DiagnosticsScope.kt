/*
 * Base for the DSL scopes: every message is prefixed with the scope's logPrefix before it goes to
 * the diagnostics log.
 */
package com.npaw.diagnostics.dsl

import com.npaw.extensions.Log

@DiagnosticsDslMarker
public open class DiagnosticsScope(private val logPrefix: String) {
    fun logInfo(message: String) = Log.diagnostics.info("$logPrefix$message")
    fun logWarning(message: String) = Log.diagnostics.warn("$logPrefix$message")
    fun logError(message: String) = Log.diagnostics.error("$logPrefix$message")
}
