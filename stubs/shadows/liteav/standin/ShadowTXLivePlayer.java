/*
 * Stand-in for the native engine behind the video SDK's TXLivePlayer (a Robolectric shadow of just
 * that class, on the test class path): a play of a stream address starts (the SDK's
 * PLAY_EVT_PLAY_BEGIN through its own ITXLivePlayListener, on the main thread) into the given view;
 * an empty address is refused as the SDK refuses it (-1).
 */
package liteav.standin;

import android.content.Context;
import android.os.Bundle;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(value = TXLivePlayer.class, isInAndroidSdk = false)
public class ShadowTXLivePlayer {
    /** The players made, in order. */
    public static final List<ShadowTXLivePlayer> players = new CopyOnWriteArrayList<>();

    private ITXLivePlayListener listener;
    public TXCloudVideoView view;
    public String url;
    public boolean playing;

    @Implementation
    protected void __constructor__(Context context) {
        players.add(this);
    }

    @Implementation
    protected void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    @Implementation
    protected int startPlay(String playUrl, int playType) {
        // playType is ignored, so any non-empty address starts; the SDK also refuses an address
        // that does not suit its play type.
        if (playUrl == null || playUrl.isEmpty()) {
            return -1;
        }
        url = playUrl;
        playing = true;
        MediaFiles.post(() -> {
            if (listener != null && playing) {
                Bundle bundle = new Bundle();
                bundle.putString(TXLiveConstants.EVT_DESCRIPTION, "play started");
                listener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, bundle);
            }
        });
        return 0;
    }

    @Implementation
    protected int stopPlay(boolean clearLastFrame) {
        playing = false;
        return 0;
    }

    @Implementation
    protected boolean isPlaying() {
        return playing;
    }

    /** The player of the stream, or null. */
    public static ShadowTXLivePlayer of(String url) {
        for (int i = players.size() - 1; i >= 0; i--) {
            if (url.equals(players.get(i).url)) {
                return players.get(i);
            }
        }
        return null;
    }
}
