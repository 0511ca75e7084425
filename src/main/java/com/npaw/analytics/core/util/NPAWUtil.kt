/*
 * Helpers for describing where a library call came from and for assembling error parameters.
 * getTriggeredEventTrace reads the current thread's stack and picks the outermost library frame
 * and the frame just outside it. traceBeautifier shortens each to class::method:line.
 * buildErrorParams fills errorCode and errorMsg with fallbacks and adds metadata and level only
 * when they are present.
 */
package com.npaw.analytics.core.util

import com.npaw.UnifiedPlugin

open class NPAWUtil {

    companion object {

        @JvmOverloads
        fun getTriggeredEventTrace(stackTraceIndex: Int = -1): String? {
            val trace = Thread.currentThread().stackTrace

            val triggeredTrace: String?
            var parentFunctionTrace: String? = null

            // Stack index 0 is the innermost frame, so later kept frames lie further out toward
            // the app.
            if (stackTraceIndex == -1) {
                val unifiedPluginPackage = UnifiedPlugin::class.java.`package`?.name
                val npawAPIIndexes = mutableListOf<Int>()

                val pluginPaths = trace.foldIndexed(mutableListOf<Any?>()) { index, pluginPaths, route ->
                    var stackTrace: Any? = route
                    val className = route.className

                    // First matching branch wins; library frames lose the com.npaw prefix and
                    // their leading dot, e.g. com.npaw.a.B.c(B.kt:9) becomes a.B.c(B.kt:9), and
                    // frames from elsewhere are dropped.
                    when {
                        className.contains("com.npaw") -> {
                            npawAPIIndexes.add(index)
                            stackTrace = route.toString().replace("com.npaw", "").substring(1)
                        }
                        unifiedPluginPackage != null && className.contains(unifiedPluginPackage) -> {
                            npawAPIIndexes.add(index)
                        }
                        else -> {
                            stackTrace = null
                        }
                    }

                    stackTrace?.let { pluginPaths.add(it) }
                    pluginPaths
                }

                triggeredTrace = pluginPaths.lastOrNull()?.let { lastRoute ->
                    val lastRouteIndex = npawAPIIndexes.lastOrNull()

                    // The frame right after the last library frame is the caller outside the
                    // library.
                    lastRouteIndex?.let {
                        parentFunctionTrace = trace.getOrNull(it + 1)?.toString()
                    }

                    lastRoute.toString()
                }
            } else {
                // The given index is shifted by three; an index out of range yields null.
                triggeredTrace = trace.getOrNull(stackTraceIndex + 3)?.toString()
            }

            return if (parentFunctionTrace != null) {
                "${traceBeautifier(triggeredTrace)} | ${traceBeautifier(parentFunctionTrace)}"
            } else {
                traceBeautifier(triggeredTrace)
            }
        }

        private fun traceBeautifier(trace: String?): String? {
            return try {
                // Greedy groups split on the last dot before the parenthesis: a.B.c(B.kt:9) gives
                // a.B::c:9; null or unmatched input is returned as is.
                val traceSplitted = Regex("(.*)\\.(.*)\\((.*):(\\d+)\\)").find(trace ?: "")
                traceSplitted?.let {
                    "${it.groupValues[1]}::${it.groupValues[2]}:${it.groupValues[4]}"
                } ?: trace
            } catch (e: Exception) {
                trace
            }
        }

        @JvmStatic
        fun buildErrorParams(
            code: String?,
            message: String?,
            errorMetadata: String?,
            level: String? = null
        ): MutableMap<String, String> {
            val errorParams = HashMap<String, String>()

            val deliverCode = !code.isNullOrEmpty()
            val deliverMessage = !message.isNullOrEmpty()
            val deliverDetails = !errorMetadata.isNullOrEmpty()
            val deliverSeverity = !level.isNullOrEmpty()

            var finalCode: String? = null
            var finalMessage: String? = null

            // E.g. code E1 with no message gives E1 for both; only message boom gives boom for
            // both; neither gives PLAY_FAILURE.
            when {
                deliverCode -> {
                    finalCode = code
                    finalMessage = if (deliverMessage) message else code
                }
                deliverMessage -> {
                    finalCode = message
                    finalMessage = message
                }
                else -> {
                    finalCode = "PLAY_FAILURE"
                    finalMessage = "PLAY_FAILURE"
                }
            }

            finalCode?.let { errorParams["errorCode"] = it }
            finalMessage?.let { errorParams["errorMsg"] = it }
            if (deliverDetails) errorParams["errorMetadata"] = errorMetadata.toString()
            if (deliverSeverity) errorParams["errorLevel"] = level.toString()

            return errorParams
        }
    }
}
