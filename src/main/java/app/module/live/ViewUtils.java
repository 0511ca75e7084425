/*
 * Static helpers shared by the live-room screens. They cover view fades, a check of whether an id
 * belongs to the signed-in user, window and back-press handling, in-place updates of a room list
 * by group, and analytics events. The list helpers change the given list itself and notify no
 * adapter.
 */
package app.module.live;

import android.text.TextUtils;
import android.view.View;

import java.util.List;

import android.app.Activity;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import app.main.live.data.event.RoomEvent;
import com.mx.welvilor.fromstack.FromStack;
import com.mx.welvilor.module.LiveRoom;
import com.mx.welvilor.n.AnalyticsEvent;
import com.torvitec.login.model.UserInfo;
import com.torvitec.login.open.UserManager;

/** View helpers of the live room. */
public class ViewUtils {
    /**
     * Cancelling stops a running fade from finishing and setting the view GONE after it has been
     * shown. Alpha is reset because a cancelled fade leaves it wherever it stopped.
     */
    public static void show(View view) {
        view.animate().cancel();
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
    }

    /** Fades the view out over the given milliseconds, then removes it from the layout. */
    public static void hide(final View view, long duration) {
        // A view that is already INVISIBLE or GONE is left as it is, so INVISIBLE never turns into
        // GONE here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Dropping any earlier animation keeps two fades from racing. The view becomes GONE only
        // if this fade ends normally.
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
        // Example: with an empty IM id and user id 42, only "42" matches. Once an IM id is set,
        // the plain user id no longer matches.
        String self = TextUtils.isEmpty(userInfo.getImid()) ? userInfo.getId() : userInfo.getImid();
        return userId.equals(self);
    }

    /** A screen of live rooms keeps the display on while it shows. */
    public static void setupWindow(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Back first pops the fragments' back stack; false when there was nothing to pop. */
    public static boolean handleBackPressed(FragmentManager fm) {
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    /** The listed room of the event's group takes its new status. */
    public static void applyEvent(RoomEvent event, List<LiveRoom> rooms) {
        for (LiveRoom room : rooms) {
            // Every matching room is updated, not just the first. Null entries are skipped, and
            // two null groups count as equal under TextUtils.equals.
            if (room != null && TextUtils.equals(room.getGroup(), event.group)) {
                room.setStatus(event.status);
            }
        }
    }

    /** The listed room of the same group is replaced by the fresh one. */
    public static void updateRooms(LiveRoom data, List<LiveRoom> rooms) {
        if (data == null) {
            return;
        }
        for (int i = 0; i < rooms.size(); i++) {
            // Each matching slot is replaced, so duplicates of one group all become the same fresh
            // object. The list size never changes.
            if (rooms.get(i) != null && TextUtils.equals(rooms.get(i).getGroup(), data.getGroup())) {
                rooms.set(i, data);
            }
        }
    }

    /** Reports the rooms that came into view (a JSON list of track items) in a list of the given type. */
    public static void trackItemsShown(String items, int type, FromStack fromStack) {
        AnalyticsEvent.create("liveItemsShown").put("items", items).put("type", type)
                .put("fromstack", String.valueOf(fromStack)).send();
    }

    public static void trackLiveClick(String liveId, String source) {
        AnalyticsEvent.create("liveClicked").put("liveID", liveId).put("source", source).send();
    }
}
