/*
 * Worst result, priority 2; it outweighs Warn and Pass when combined.
 */
package com.npaw.diagnostics.dsl

public class Fail(public val description: String = "") : Result(2)
