/*
 * Tracks one live-info request for the preview layout. Either outcome clears the layout's
 * userInfoTask, and only a success records in fetchElapsedTime how long the request took.
 * Responses pass through ResponseFilter first.
 */
package app.modules.live.settings.view;

import android.os.SystemClock;

import com.mx.dalsano.anchor.view.LivePreViewLayout;
import com.mx.dalsano.module.LiveStreamInfo;

import app.modules.base.util.HttpClient;
import app.modules.base.util.ResponseFilter;

/** The preview's first look at the user's live info: the request is done, and how long it took is kept. */
public class StreamInfoCallback implements HttpClient.Callback<LiveStreamInfo> {
    private final LivePreViewLayout layout;
    private final long startTime;

    public StreamInfoCallback(LivePreViewLayout layout, long startTime) {
        this.layout = layout;
        this.startTime = startTime;
    }

    @Override
    public void onSucceed(LiveStreamInfo result) {
        layout.userInfoTask = null;
        // startTime must come from SystemClock.elapsedRealtime, as this line does; e.g. sent at 10
        // 000 ms and answered at 10 450 ms gives 450.
        layout.fetchElapsedTime = SystemClock.elapsedRealtime() - startTime;
    }

    @Override
    public void onFailed(int code, String message) {
        layout.userInfoTask = null;
    }

    @Override
    public LiveStreamInfo filter(LiveStreamInfo object) {
        return ResponseFilter.filter(this, object);
    }
}
