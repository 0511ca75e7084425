/*
 * Static helpers that read an app's display label from an Android Context and fill a string
 * parameter map from optional dimensions, metrics, event names and screen names. Each populate
 * method writes into the map it is given, or a new one by default, and returns that same map, so
 * one call's result can be passed into the next.
 */
package com.npaw.analytics.app.utils

import android.content.Context
import com.npaw.analytics.core.util.StringUtil

class AppUtils {
    companion object {

        /**
         * Read application name from context
         */
        @JvmStatic
        fun getApplicationName(context: Context?): String {
            val applicationInfo = context?.applicationInfo
            return when {
                // A labelRes of 0 means there is no string resource, so the non-localized label is
                // used instead; with a null context the first branch is taken and yields "Unknown"
                // because the safe call skips getString.
                applicationInfo?.labelRes != 0 -> context?.getString(applicationInfo?.labelRes!!) ?: "Unknown"
                else -> applicationInfo?.nonLocalizedLabel?.toString() ?: "Unknown"
            }
        }

        /**
         * Populate dimensions params if dimensions.isEmpty() is false
         */
        @JvmStatic
        fun populateDimensionsParams(
            dimensions: Map<String, String>,
            params: MutableMap<String, String> = mutableMapOf()
        ): MutableMap<String, String> {
            // An empty map adds no "dimensions" key; otherwise the whole map becomes one
            // serialized value.
            if (dimensions.isNotEmpty()) {
                params["dimensions"] = StringUtil.toString(dimensions)
            }
            return params
        }

        /**
         * Populate metrics params if metrics.isEmpty() is false
         */
        @JvmStatic
        fun populateMetricsParams(
            metrics: Map<String, Double>,
            params: MutableMap<String, String> = mutableMapOf()
        ): MutableMap<String, String> {
            // Same rule as dimensions, but written under "values".
            if (metrics.isNotEmpty()) {
                params["values"] = StringUtil.toString(metrics)
            }
            return params
        }

        /**
         * Populate event name param if exists
         */
        @JvmStatic
        fun populateEventNameParams(
            eventName: String?,
            params: MutableMap<String, String> = mutableMapOf()
        ): MutableMap<String, String> {
            // A null name adds nothing, while an existing "name" entry is overwritten.
            eventName?.let { params["name"] = it }
            return params
        }

        /**
         * Populate screen name params if exists
         */
        @JvmStatic
        fun populateScreenNameParams(
            screenName: String?,
            params: MutableMap<String, String> = mutableMapOf()
        ): MutableMap<String, String> {
            // One screen name fills both "page" and "route".
            screenName?.let {
                params["page"] = it
                params["route"] = it
            }
            return params
        }
    }
}
