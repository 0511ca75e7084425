/*
 * Single-method callback that delivers a loaded configuration and can be written as a lambda.
 */
package com.npaw.analytics.core.fastdata

public fun interface FastDataCallback {
    public fun onResponse(fastDataConfig: FastDataConfig)
}
