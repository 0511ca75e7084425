/*
 * Gets the user's location for the nearby feed by one of two paths. If a location permission is
 * already held, requestPermission reads the location at once. Otherwise it asks through the
 * fragment, and the host must pass the result on to onRequestPermissionsResult, which reads the
 * location when access is granted. Either way the callback receives one UserLocation, without
 * coordinates when there is no permission or no cached fix, and its flag is always false. The
 * nearby page token lives in the companion, so all instances share it for the life of the process.
 */
package com.mx.welvilor.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.mx.quavefen.shortv.model.UserLocation
import com.mx.welvilor.fromstack.FromStack

/**
 * The nearby page's location: asks for the location permission, reads the device's last known
 * location with its address, and keeps the nearby feed's page token.
 */
class LocationPermissionHelper {
    private var callback: ((UserLocation, Boolean) -> Unit)? = null

    companion object {
        const val REQUEST_CODE = 0x4c4f
        /**
         * Shared by the whole process; calling setNearByNext() with no argument resets it to null.
         */
        private var nearByNext: String? = null

        @JvmStatic
        fun hasPermission(context: Context): Boolean =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

        @JvmStatic
        fun getNearByNext(): String? = nearByNext

        @JvmStatic
        fun setNearByNext(next: String? = null) {
            nearByNext = next
        }

        @JvmStatic
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        }
    }

    /** Reads the last known location (with its address when the geocoder finds one). */
    @SuppressLint("MissingPermission")
    fun fetchLocation(activity: Activity, callback: (UserLocation, Boolean) -> Unit) {
        val location = UserLocation()
        if (hasPermission(activity)) {
            val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Each enabled provider is asked for its cached fix, and providers with none drop out.
            // The newest fix by timestamp wins: a fix from a minute ago beats one from an hour
            // ago.
            val last = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            if (last != null) {
                location.setLatitude(last.latitude)
                location.setLongitude(last.longitude)
                // Geocoding can throw. Any failure leaves the address null while the coordinates
                // stay set.
                location.address = try {
                    // Runs on the calling thread and can block. Only the locality of the first
                    // result is kept.
                    Geocoder(activity).getFromLocation(last.latitude, last.longitude, 1)?.firstOrNull()?.locality
                } catch (e: Exception) {
                    null
                }
            }
        }
        // The callback runs synchronously on the caller's thread, even when no location was found.
        callback(location, false)
    }

    /** Reads the location at once when allowed, else asks [fragment] for the permission. */
    fun requestPermission(fragment: Fragment, callback: (UserLocation, Boolean) -> Unit) {
        // If the fragment is not attached to an activity, the request ends with no callback at
        // all.
        val activity = fragment.activity ?: return
        if (hasPermission(activity)) {
            fetchLocation(activity, callback)
            return
        }
        this.callback = callback
        // The answer arrives at the fragment under REQUEST_CODE, and the fragment must forward it
        // to this helper's onRequestPermissionsResult.
        fragment.requestPermissions(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_CODE
        )
    }

    /** On a grant the location is read for [callback]; on a refusal [onPending] is called. */
    fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray, activity: Activity,
        fromStack: FromStack?, callback: (UserLocation, Boolean) -> Unit, onPending: () -> Unit
    ) {
        // Results of other permission requests made by the same host are ignored.
        if (requestCode != REQUEST_CODE) return
        // Granting either permission is enough, the same rule hasPermission uses.
        if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
            fetchLocation(activity, callback)
        } else {
            onPending()
        }
    }

    fun release() {
        // Drops the stored lambda so the helper no longer holds a reference to whatever it
        // captured.
        callback = null
    }
}
