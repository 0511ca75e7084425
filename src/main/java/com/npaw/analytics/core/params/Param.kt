/*
 * A runtime-retained annotation that gives functions or getters a parameter key and priority.
 */
package com.npaw.analytics.core.params

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Param(val key: String, val priority: Int)
