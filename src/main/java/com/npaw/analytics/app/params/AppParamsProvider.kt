package com.npaw.analytics.app.params

import com.npaw.analytics.app.AppAnalytics
import com.npaw.analytics.core.CoreAnalytics
import com.npaw.analytics.core.options.AnalyticsOptions
import com.npaw.analytics.core.params.repository.ParamsProviders

/**
 * Params provider containing the parameter classes from the app module.
 *
 * @param analyticsOptions The analytics options.
 * @param core The CoreAnalytics instance.
 * @param appAnalytics The application analytics object.
 */
internal class AppParamsProvider(
    private val analyticsOptions: AnalyticsOptions,
    private val core: CoreAnalytics,
    private val appAnalytics: AppAnalytics
) : ParamsProviders {

    /**
     * Returns the objects that supply the app module's params, listed in this fixed order:
     * options, app analytics, core, then core params.
     */
    override val providers: List<Any> get() {
        return arrayListOf(
            analyticsOptions,
            appAnalytics,
            core,
            core.coreParams
        )
    }
}
