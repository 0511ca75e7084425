package com.npaw.balancer.models.api

/**
 * A CDN the balancer routes through: its provider code and its name.
 */
data class CdnInfo(
    val provider: String,
    val name: String = provider,
)
