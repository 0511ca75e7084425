/*
 * Pairs a Param annotation with its reflected Method and the object that owns it.
 */
package com.npaw.analytics.core.params

import java.lang.reflect.Method

internal data class Provider(val annotation: Param, val method: Method, val provider: Any)
