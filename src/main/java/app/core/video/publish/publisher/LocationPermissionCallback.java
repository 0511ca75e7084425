/*
 * Starts the location lookup once location permission is granted, by calling the publisher's
 * requestLocation. The other callbacks are inherited from EmptyPermissionCallback.
 */
package app.core.video.publish.publisher;

import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;
import com.mx.welvilor.utils.PermissionsUtil;

/** Location already granted: the post's location is looked up; else the system's answer comes to the publisher. */
public class LocationPermissionCallback extends PermissionsUtil.EmptyPermissionCallback {
    private final TCVideoPublisherActivity activity;

    public LocationPermissionCallback(TCVideoPublisherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        TCVideoPublisherActivity.requestLocation(activity);
    }
}
