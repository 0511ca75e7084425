/*
 * Keys CdnProvider instances by host in a concurrent map, creating one the first time a host is
 * seen.
 */
package com.npaw.balancer.providers

import com.npaw.balancer.models.api.CdnInfo
import com.npaw.balancer.models.api.Settings
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps one CdnProvider per CDN host the balancer has served from.
 */
class ProviderFactory {
    private val providers = ConcurrentHashMap<String, CdnProvider>()

    /**
     * Concurrent callers for the same host all get the same instance.
     */
    internal fun providerFor(host: String): CdnProvider =
        providers.getOrPut(host) { CdnProvider(CdnInfo(provider = host)) }

    fun getProviders(settings: Settings): List<CdnProvider> = providers.values.toList()
}
