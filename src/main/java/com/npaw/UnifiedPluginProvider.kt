/*
 * Holds one process-wide UnifiedPlugin and manages when it is created and torn down. Every
 * initialize overload first asks getInstance. It builds only when no live instance exists;
 * otherwise it logs an error and keeps the existing one. The account-code overloads go through
 * buildUnifiedPlugin, which also hooks the activity lifecycle so the plugin is destroyed when the
 * tracked activity ends for good. A destroyed instance counts as absent, so initialize may succeed
 * again after destroy.
 */
package com.npaw

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.npaw.analytics.core.options.AnalyticsOptions
import com.npaw.balancer.BalancerOptions
import com.npaw.diagnostics.DiagnosticOptions
import com.npaw.extensions.Log

object UnifiedPluginProvider {

    @Volatile
    private var unifiedPlugin: UnifiedPlugin? = null
    /**
     * Set once and never cleared, so the lifecycle callbacks are registered at most once, even
     * across destroy and re-initialize cycles.
     */
    private var registeredLifecycle = false

    /**
     * Builds from a builder the caller has prepared, and unlike the account-code overloads this
     * path does not register the lifecycle callbacks.
     */
    @JvmStatic
    @Throws(NullPointerException::class)
    fun initialize(builder:UnifiedPlugin.Builder) {
        if (getInstance() == null) {
            unifiedPlugin = builder.build()
        } else {
            Log.analytics.error("UnifiedPlugin has already been initialized. Please avoid initializing it multiple times.")
        }
    }

    /**
     * The Activity is used only to reach its Application and is not kept.
     */
    @JvmStatic
    @JvmOverloads
    @Throws(NullPointerException::class)
    fun initialize(accountCode: String,
                   activity: Activity,
                   analyticsOptions: AnalyticsOptions? = null,
                   balancerOptions: BalancerOptions? = null,
                   diagnosticOptions: DiagnosticOptions? = null,
                   logLevel: Log.Level? = null
    ){
        if (getInstance() == null) {
            unifiedPlugin = buildUnifiedPlugin(
                accountCode,
                activity.application,
                analyticsOptions,
                balancerOptions,
                diagnosticOptions,
                logLevel
            )
        } else {
            Log.analytics.error("UnifiedPlugin has already been initialized. Please avoid initializing it multiple times.")
        }
    }

    @JvmStatic
    @JvmOverloads
    @Throws(NullPointerException::class)
    fun initialize(accountCode: String,
                   application: Application,
                   analyticsOptions: AnalyticsOptions? = null,
                   balancerOptions: BalancerOptions? = null,
                   diagnosticOptions: DiagnosticOptions? = null,
                   logLevel: Log.Level? = null
    ){
        if (getInstance() == null) {
            unifiedPlugin = buildUnifiedPlugin(
                accountCode,
                application,
                analyticsOptions,
                balancerOptions,
                diagnosticOptions,
                logLevel
            )
        } else {
            Log.analytics.error("UnifiedPlugin has already been initialized. Please avoid initializing it multiple times.")
        }
    }

    private fun buildUnifiedPlugin(accountCode: String,
                           application: Application,
                           analyticsOptions: AnalyticsOptions? = null,
                           balancerOptions: BalancerOptions? = null,
                           diagnosticOptions: DiagnosticOptions? = null,
                           logLevel: Log.Level? = null
    ): UnifiedPlugin {
        val builder = UnifiedPlugin.Builder(application, accountCode)

        // Each setter runs only for a non-null argument, so an omitted option leaves the builder's
        // own default in place.
        analyticsOptions?.let { builder.setAnalyticsOptions(it) }
        balancerOptions?.let { builder.setBalancerOptions(it) }
        diagnosticOptions?.let { builder.setDiagnosticOptions(it) }
        logLevel?.let { builder.setLogLevel(it) }

        val unifiedPlugin = builder.build()

        // Runs after build returns, so a build that throws registers no callbacks.
        registeringLifecyclesApplication(application)

        return unifiedPlugin
    }

    @JvmStatic
    fun destroy(){
        // getInstance yields null for a plugin that is already destroyed, so destroy is not called
        // on it twice here, and the field is cleared either way.
        getInstance()?.destroy()
        unifiedPlugin = null
    }


    @JvmStatic
    fun getInstance(): UnifiedPlugin? {
        // The lock-free read succeeds for a live instance; only on a miss is the field re-checked
        // inside synchronized, and a second miss logs an error and returns null.
        return unifiedPlugin?.takeIf { !it.destroyed } ?: synchronized(this) {
            unifiedPlugin?.takeIf { !it.destroyed } ?: run {
                val errorMessage =
                    "UnifiedPlugin has not been initialized. Please call initialize() before using it."
                Log.analytics.error(errorMessage)
                null
            }
        }
    }

    private fun registeringLifecyclesApplication(application: Application) {
        if (!registeredLifecycle) {
            registeredLifecycle = true

            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

                // Tracks the activity most recently created, started or resumed.
                private var currentActivity: Activity? = null

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    currentActivity = activity
                }

                override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
                    currentActivity = activity
                }

                override fun onActivityDestroyed(activity: Activity) {
                    // Tears down only when the tracked activity ends and no configuration change
                    // is under way. Example: A opens B, and B resumes and becomes current. When B
                    // finishes, A resumes before B is destroyed, so B's destroy is ignored.
                    // Finishing A then matches and calls destroy.
                    if (currentActivity == activity && !activity.isChangingConfigurations) {
                        destroy()
                    }
                }

                override fun onActivityPaused(activity: Activity) {
                }

                override fun onActivityResumed(activity: Activity) {
                    currentActivity = activity
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }

                override fun onActivityStarted(activity: Activity) {
                    currentActivity = activity
                }

                override fun onActivityStopped(activity: Activity) {
                }
            })
        }

    }

}
