/*
 * Holds one diagnosis: its header is logged on creation, and each test call logs its result
 * indented by four spaces.
 */
package com.npaw.diagnostics.dsl

import com.npaw.extensions.Log

public class DiagnosticsTestScope internal constructor(title: String) : DiagnosticsScope("    ") {
    public var currentDiagnosis: Result = Pass()

    init {
        Log.diagnostics.info("--------------------")
        Log.diagnostics.info(title)
    }

    public suspend fun test(name: String, block: suspend () -> Result) {
        val result = block()

        // Keeps the worst result so far; for example, Pass + Warn gives Warn, and Warn + Fail
        // gives Fail.
        currentDiagnosis += result

        when (result) {
            is Pass -> logInfo("✅ [$name] ${result.description}")
            is Warn -> logWarning("❗ [$name] ${result.description}")
            is Fail -> logError("❌ [$name] ${result.description}")
        }
    }
}
