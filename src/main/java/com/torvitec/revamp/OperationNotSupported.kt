/*
 * Unchecked exception that carries no message or cause of its own.
 */
package com.torvitec.revamp

class OperationNotSupported : RuntimeException()
