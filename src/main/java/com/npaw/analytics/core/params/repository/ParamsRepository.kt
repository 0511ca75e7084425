/*
 * Declares reading parameter values by key and rebuilding their provider lookup.
 */
package com.npaw.analytics.core.params.repository

interface ParamsRepository {
    fun getParams(params: List<String>, extraParams: Map<String, String>): Map<String, String>
    fun refreshProviders()
    fun getParam(param: String): Any?
}
