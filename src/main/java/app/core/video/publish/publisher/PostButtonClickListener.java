/*
 * Handles the Post tap. Signed-in users send a "postClick" PublishEvent; others get the login
 * dialog tagged "post" with the activity's loginCallback.
 */
package app.core.video.publish.publisher;

import android.view.View;

import app.core.video.publish.event.PublishEvent;

import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;
import com.mx.welvilor.LoginPromptHelper;
import com.mx.welvilor.n.AnalyticsEvent;
import com.torvitec.login.open.UserManager;

import org.greenrobot.eventbus.EventBus;

/** Post: a signed-in user posts at once; anyone else logs in first, and the post follows the login. */
public class PostButtonClickListener implements View.OnClickListener {
    private final TCVideoPublisherActivity activity;

    public PostButtonClickListener(TCVideoPublisherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Sent before the login check, so taps by signed-out users are counted too.
        AnalyticsEvent.create("uploadClicked").send(true);
        if (UserManager.isLogin()) {
            EventBus.getDefault().post(new PublishEvent("postClick"));
        } else {
            LoginPromptHelper.showLoginDialog(activity, activity.getSupportFragmentManager(), "login", null, 0,
                    "post", null, activity.loginCallback, null);
        }
    }
}
