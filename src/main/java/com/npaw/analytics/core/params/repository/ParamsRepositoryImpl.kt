/*
 * Maps parameter keys to methods carrying a Param annotation, found by reflection on the objects
 * that ParamsProviders supplies, and reads values by invoking them. refreshProviders runs once
 * from the constructor. It rebuilds the lookup and orders each key's methods by descending
 * priority. getParam and getParams then keep the first non-null result in that order, so lower
 * priorities are consulted only when higher ones return null or throw.
 */
package com.npaw.analytics.core.params.repository

import com.npaw.analytics.core.params.Param
import com.npaw.analytics.core.params.Provider
import com.npaw.analytics.core.util.StringUtil
import com.npaw.extensions.Log
import java.lang.reflect.Method

open class ParamsRepositoryImpl(
    private val paramsProviders: ParamsProviders
) : ParamsRepository {

    /**
     * Key to its providers, highest priority first once sorted.
     */
    private val providerParamsMap: HashMap<String, MutableList<Provider>> = HashMap()
    private val providers: MutableList<Any> = mutableListOf()

    init {
        initProviders()
    }

    private fun initProviders() {
        refreshProviders()
    }

    private fun registerProvider(provider: Any) {
        getAllMethods(provider::class.java).forEach { method ->
            val paramAnnotation = findParamAnnotation(method)
            paramAnnotation?.let { param ->
                providerParamsMap.getOrPut(param.key) { mutableListOf() }
                    .add(Provider(param, method, provider))
            }
        }
    }

    /**
     * Checks the method itself, then the same public signature on the declaring class's direct
     * superclass and on its direct interfaces; a missing match just moves on.
     */
    private fun findParamAnnotation(method: Method): Param? {
        // Check method-level annotation first
        var annotation = method.getAnnotation(Param::class.java)
        if (annotation != null) return annotation

        // Check superclass methods
        val superClass = method.declaringClass.superclass
        if (superClass != null && superClass != Any::class.java) {
            try {
                val superMethod = superClass.getMethod(method.name, *method.parameterTypes)
                annotation = superMethod.getAnnotation(Param::class.java)
                if (annotation != null) return annotation
            } catch (e: NoSuchMethodException) {
                // Ignore and continue
            }
        }

        // Check interfaces
        method.declaringClass.interfaces.forEach { interfaceClass ->
            try {
                val interfaceMethod = interfaceClass.getMethod(method.name, *method.parameterTypes)
                annotation = interfaceMethod.getAnnotation(Param::class.java)
                if (annotation != null) return annotation
            } catch (e: NoSuchMethodException) {
                // Ignore and continue
            }
        }

        return null
    }

    /**
     * Declared methods of any visibility from the class and each superclass, stopping before
     * Object.
     */
    private fun getAllMethods(clazz: Class<*>): List<Method> {
        val methods = mutableListOf(*clazz.declaredMethods)
        var currentClass: Class<*>? = clazz.superclass
        while (currentClass != null && currentClass != Any::class.java) {
            try {
                methods.addAll(currentClass.declaredMethods)
            } catch (e: SecurityException) {
                // Stop at the first superclass whose methods cannot be read
                return methods
            }
            currentClass = currentClass.superclass
        }
        return methods
    }

    /**
     * The sort is stable, so equal priorities keep registration order.
     */
    private fun sortProvidersParams() {
        providerParamsMap.forEach { (_, providers) ->
            if (providers.size > 1) {
                providers.sortByDescending { it.annotation.priority }
            }
        }
    }

    /**
     * Null when the key is unknown or every provider yields null or throws; failures are logged
     * and the next provider is tried.
     */
    override fun getParam(param: String): Any? {
        val providers = providerParamsMap[param] ?: return null
        var value: Any? = null

        providers.forEach { provider ->
            if (value != null) return@forEach
            try {
                value = provider.method.invoke(provider.provider)
            } catch (ex: Exception) {
                Log.analytics.warn("Error getting param:$param ${ex.message}")
            }
        }
        return value
    }

    /**
     * Values pass through StringUtil.toString, so maps become JSON; unknown keys are skipped.
     */
    override fun getParams(params: List<String>, extraParams: Map<String, String>): Map<String, String> {
        val result = HashMap<String, String>()

        params.forEach { key ->
            val providers = providerParamsMap[key] ?: return@forEach

            for (provider in providers) {
                // The stored key is the annotation key, which equals key here, so this stops after
                // the first value; a key listed twice resolves once.
                if (key in result) break

                try {
                    val value = provider.method.invoke(provider.provider)
                    value?.let {
                        result[provider.annotation.key] = StringUtil.toString(it)
                    }
                } catch (ex: Exception) {
                    Log.analytics.warn("Error getting param:$key ${ex.message}")
                }
            }
        }

        // Applied last: a provider giving title=A with an extra title=B yields B.
        result.putAll(extraParams)
        return result
    }

    override fun refreshProviders() {
        // Cleared first so providers gone since the last refresh leave no stale entries.
        providerParamsMap.clear()
        providers.clear()
        providers.addAll(paramsProviders.providers)
        providers.forEach { registerProvider(it) }
        sortProvidersParams()
    }
}
