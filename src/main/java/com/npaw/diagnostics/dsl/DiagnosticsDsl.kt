/*
 * Runs diagnostics blocks on a background scope, one at a time. Each launch waits on a shared
 * mutex, so runDiagnostics calls made together execute in sequence rather than interleaved.
 */
package com.npaw.diagnostics.dsl

import com.npaw.extensions.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * SupervisorJob keeps one failed run from cancelling the scope for later runs, and uncaught errors
 * are only logged.
 */
private val diagnosticsCoroutineScope = CoroutineScope(
    Dispatchers.Default + SupervisorJob() +
        CoroutineExceptionHandler { _, throwable ->
            Log.diagnostics.error("❌ Unhandled Exception while running Diagnostics: $throwable")
        }
)

private val diagnosticsMutex = Mutex()

public fun launchWithDiagnosticsLock(action: suspend () -> Unit): Job = diagnosticsCoroutineScope.launch {
    diagnosticsMutex.withLock {
        action()
    }
}

public fun runDiagnostics(block: suspend DiagnosticsTestContainerScope.() -> Unit): Job = launchWithDiagnosticsLock {
    DiagnosticsTestContainerScope().block()
}
