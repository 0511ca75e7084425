/*
 * Reuses the icon's toggle unchanged, so tapping the label flips the same saveVideo flag on the
 * activity.
 */
package app.core.video.publish.publisher;

import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;

/** The "save to device" label: as its icon. */
public class SaveVideoTextClickListener extends SaveVideoIconClickListener {
    public SaveVideoTextClickListener(TCVideoPublisherActivity activity) {
        super(activity);
    }
}
