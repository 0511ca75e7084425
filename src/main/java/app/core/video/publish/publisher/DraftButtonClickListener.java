/*
 * Handles the Save Draft tap. A signed-in user's tap becomes a "draftClick" PublishEvent on the
 * default EventBus, while anyone else sees the login dialog tagged "draft".
 */
package app.core.video.publish.publisher;

import android.view.View;

import app.core.video.publish.event.PublishEvent;

import com.mx.quavefen.shortv.videopublish.TCVideoPublisherActivity;
import com.mx.welvilor.LoginPromptHelper;
import com.torvitec.login.open.UserManager;

import org.greenrobot.eventbus.EventBus;

/** Save Draft: drafts belong to a user, so anyone not signed in logs in first, and the save follows the login. */
public class DraftButtonClickListener implements View.OnClickListener {
    private final TCVideoPublisherActivity activity;

    public DraftButtonClickListener(TCVideoPublisherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (UserManager.isLogin()) {
            EventBus.getDefault().post(new PublishEvent("draftClick"));
        } else {
            // The activity's loginSucceedListener is passed in, so the save goes on from there
            // after login; the post button passes loginCallback instead.
            LoginPromptHelper.showLoginDialog(activity, activity.getSupportFragmentManager(), "login", null, 0,
                    "draft", null, activity.loginSucceedListener, null);
        }
    }
}
