/*
 * Exposes the objects that the params repository scans for parameter-providing methods.
 */
package com.npaw.analytics.core.params.repository

interface ParamsProviders {
    val providers: List<Any>
}
