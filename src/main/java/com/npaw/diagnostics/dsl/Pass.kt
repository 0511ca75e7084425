/*
 * Best result, priority 0; any other result replaces it when combined.
 */
package com.npaw.diagnostics.dsl

public class Pass(public val description: String = "") : Result(0)
