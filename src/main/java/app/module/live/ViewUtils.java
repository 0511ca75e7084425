package app.module.live;

import android.text.TextUtils;
import android.view.View;

import com.torvitec.login.model.UserInfo;
import com.torvitec.login.open.UserManager;

/** View helpers of the live room. */
public class ViewUtils {
    public static void show(View view) {
        view.animate().cancel();
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
    }

    /** Fades the view out over the given milliseconds, then removes it from the layout. */
    public static void hide(final View view, long duration) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
    }

    /** Whether the id is the signed-in user's IM id (the user id when there is no IM id). */
    public static boolean isSelf(String userId) {
        UserInfo userInfo = UserManager.getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userId)) {
            return false;
        }
        String self = TextUtils.isEmpty(userInfo.getImid()) ? userInfo.getId() : userInfo.getImid();
        return userId.equals(self);
    }
}
