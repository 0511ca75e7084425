/*
 * Adds three things to the live room: a post method that runs each Task immediately, the camera's
 * front flag, and the beauty manager of the room's pusher.
 */
package app.core.live.link.trtc.session;

import android.content.Context;

import com.mx.dalsano.liveroom.liveImpl.MLVBLiveRoomImpl;
import com.tencent.liteav.beauty.TXBeautyManager;

/** The anchor's live session: the live room with its camera, run step by step through tasks. */
public class SessionManager extends MLVBLiveRoomImpl {
    /** A step on the session, run on the caller's thread as it is posted. */
    public interface Task {
        void run(SessionManager session);
    }

    /** The video call mode the anchor chose (VideoCallMode.value). */
    public int callMode;

    public SessionManager(Context context) {
        super(context);
    }

    public void post(Task task) {
        // There is no queue: a task runs on the caller's thread and finishes before post returns,
        // so the caller can read its result straight after, as with TorchTask's array.
        task.run(this);
    }

    public TXBeautyManager getBeautyManager() {
        return pusher().getBeautyManager();
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    /**
     * Package-private, so only classes in this package, such as SwitchCameraTask, can change the
     * flag.
     */
    void setFrontCamera(boolean front) {
        mFrontCamera = front;
    }
}
