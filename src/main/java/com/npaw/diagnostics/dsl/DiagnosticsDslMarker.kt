/*
 * Marks diagnostics DSL builders so nested blocks cannot reach outer receivers implicitly.
 */
package com.npaw.diagnostics.dsl

@DslMarker
annotation class DiagnosticsDslMarker
