/*
 * Stand-in for the native player behind the video SDK's TXVodPlayer (a Robolectric shadow of just
 * that class, on the test class path): it keeps the stream it was given and its play state and
 * position; nothing is decoded or drawn.
 */
package liteav.standin;

import android.content.Context;

import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = TXVodPlayer.class, isInAndroidSdk = false)
public class ShadowTXVodPlayer {
    /** The stream being played, null when stopped. */
    public String url;
    public boolean playing;
    public float position;

    @Implementation
    protected void __constructor__(Context context) {
    }

    /**
     * The view is ignored and nothing is rendered here, while the SDK draws the video into this
     * view.
     */
    @Implementation
    protected void setPlayerView(TXCloudVideoView view) {
    }

    @Implementation
    protected int startPlay(String playUrl) {
        if (playUrl == null || playUrl.isEmpty()) {
            return -1;
        }
        url = playUrl;
        playing = true;
        position = 0;
        return 0;
    }

    @Implementation
    protected int stopPlay(boolean clearLastFrame) {
        url = null;
        playing = false;
        return 0;
    }

    @Implementation
    protected boolean isPlaying() {
        return playing;
    }

    @Implementation
    protected void pause() {
        playing = false;
    }

    @Implementation
    protected void resume() {
        playing = url != null;
    }

    @Implementation
    protected void seek(float time) {
        position = time;
    }

    /**
     * Looping and muting are ignored here, while the SDK replays the stream from its start and
     * silences its sound.
     */
    @Implementation
    protected void setLoop(boolean loop) {
    }

    @Implementation
    protected void setMute(boolean mute) {
    }

    @Implementation
    protected void setRenderMode(int mode) {
    }
}
