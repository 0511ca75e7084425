/*
 * Contract for reading and saving the device UUID, independent of how it is stored.
 */
package com.npaw.analytics.core.data.persistance

public interface CoreStorageContract {
    public fun getDeviceUUID(): String?
    public fun saveDeviceUUID(deviceUUID: String)
}
