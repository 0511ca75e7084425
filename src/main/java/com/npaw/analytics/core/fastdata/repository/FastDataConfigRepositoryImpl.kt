/*
 * Serves the FastData configuration straight from the shared CoreAnalytics instance, so the result
 * may be null.
 */
package com.npaw.analytics.core.fastdata.repository

import com.npaw.analytics.core.CoreAnalytics
import com.npaw.analytics.core.fastdata.FastDataConfig

internal class FastDataConfigRepositoryImpl(
    private val coreAnalytics: CoreAnalytics
) : FastDataConfigRepository {

    override fun getFastDataConfig(): FastDataConfig? {
        return coreAnalytics.fastDataConfig
    }
}
