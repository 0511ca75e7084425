/*
 * Hides the keyboard when the comments switch is first touched, without taking the touch from it.
 */
package app.core.video.publish.publisher;

import android.view.MotionEvent;
import android.view.View;

import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;
import com.mx.welvilor.utils.AppUtils;

/** Touching the comments switch puts the keyboard away; the switch itself turns as usual. */
public class CommentSwitchTouchListener implements View.OnTouchListener {
    private final TCVideoPublisherActivity activity;

    public CommentSwitchTouchListener(TCVideoPublisherActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the down event is used, so each gesture hides the keyboard once.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AppUtils.hideKeyboard(activity);
        }
        // Returning false leaves the event unconsumed, so the switch still toggles.
        return false;
    }
}
