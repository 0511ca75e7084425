/*
 * Middle result, priority 1: it replaces Pass but yields to Fail.
 */
package com.npaw.diagnostics.dsl

public class Warn(public val description: String = "") : Result(1)
