/*
 * Runs once location settings are confirmed. It reads the device's last known position and builds
 * a UserLocation for the post from its latitude and longitude. It then adds state and city from
 * the Geocoder when an address is found. The result replaces the activity's userLocation.
 */
package app.core.video.publish.publisher;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import com.mx.quavefen.shortv.model.UserLocation;
import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;

import java.util.List;
import java.util.Locale;

/** Location is on: the last known position and its state and city become the post's location. */
public class LocationSettingsListener implements OnSuccessListener<LocationSettingsResponse> {
    private final TCVideoPublisherActivity activity;
    private final FusedLocationProviderClient client;

    public LocationSettingsListener(TCVideoPublisherActivity activity, FusedLocationProviderClient client, LocationRequest request) {
        this.activity = activity;
        this.client = client;
    }

    @Override
    public void onSuccess(LocationSettingsResponse response) {
        try {
            // Bound to the activity, the listener is dropped when the activity stops. A withdrawn
            // permission throws SecurityException, which leaves the location unset.
            client.getLastLocation().addOnSuccessListener(activity, this::setLocation);
        } catch (SecurityException e) {
            // permission withdrawn meanwhile: no location
        }
    }

    private void setLocation(Location location) {
        // The last location can be null when the device has none recorded; the old userLocation
        // stays then.
        if (location == null) {
            return;
        }
        UserLocation userLocation = new UserLocation();
        userLocation.setLatitude(location.getLatitude());
        userLocation.setLongitude(location.getLongitude());
        try {
            // One address is asked for. Admin area goes to address and locality to subAddress, and
            // either may be null.
            List<Address> addresses = new Geocoder(activity, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                userLocation.address = addresses.get(0).getAdminArea();
                userLocation.subAddress = addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            // no address: the position alone
        }
        activity.userLocation = userLocation;
    }
}
