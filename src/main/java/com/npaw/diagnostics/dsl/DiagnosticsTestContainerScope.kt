/*
 * Top-level receiver of runDiagnostics. diagnose builds a DiagnosticsTestScope, runs its tests in
 * order, and then logs one verdict taken from the worst result, so any Fail outweighs Warn and
 * Pass.
 */
package com.npaw.diagnostics.dsl

import com.npaw.extensions.Log

public class DiagnosticsTestContainerScope internal constructor() : DiagnosticsScope("") {
    public suspend fun diagnose(title: String, block: suspend DiagnosticsTestScope.() -> Unit) {
        val testContainerScope = DiagnosticsTestScope("$title Certification")
            .apply { block() }

        when (testContainerScope.currentDiagnosis) {
            is Pass -> Log.diagnostics.info("✅ $title is integrated!")
            is Warn -> Log.diagnostics.warn("❗ $title might not be integrated!")
            is Fail -> Log.diagnostics.error("❌ $title is NOT integrated!")
        }
    }
}
