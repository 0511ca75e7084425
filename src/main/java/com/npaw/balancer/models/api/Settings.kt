package com.npaw.balancer.models.api

import com.npaw.balancer.models.cdn.Parser
import com.npaw.diagnostics.DiagnosticOptions

/**
 * Balancer settings from the CDN-selector API.
 */
data class Settings(
    val activeSwitching: SwitchingMethod = SwitchingMethod.NONE,
    val diagnosticTool: DiagnosticOptions? = null,
    val parser: Parser? = null,
    val latencyProbe: LatencyProbe = LatencyProbe(),
)
