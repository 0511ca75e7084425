/*
 * Results combine with + to the higher priority, and ties keep the left operand.
 */
package com.npaw.diagnostics.dsl

public sealed class Result(private val priority: Int) {
    public operator fun plus(value: Result): Result = if (this.priority >= value.priority) this else value
}
