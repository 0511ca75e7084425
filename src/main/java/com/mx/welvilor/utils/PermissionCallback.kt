/*
 * Callers implement both outcomes; onDenied receives an array of permission names.
 */
package com.mx.welvilor.utils

/** The answer to a runtime permission request. */
interface PermissionCallback {
    fun onGranted()

    fun onDenied(permissions: Array<String>)
}
