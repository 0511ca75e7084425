/*
 * Keeps the paging cursor of the on-air room list between calls. Each successful answer overwrites
 * next and hasMore, and the following load-more sends that cursor. A refresh sends only the list
 * type, so it restarts from the first page. Because the state is shared, overlapping loads leave
 * the cursor of whichever answer arrived last.
 */
package app.module.live.source.room;

import android.text.TextUtils;

import com.mx.dalsano.module.LiveRoomList;
import com.mx.welvilor.network.ApiCallback;
import com.mx.welvilor.network.ApiUrls;
import com.mx.welvilor.network.HttpClient;

import java.util.HashMap;
import java.util.Map;

import app.module.live.data.callback.LoadCallback;

/** Pages through the live rooms on air (v1/live/list): each answer's next cursor asks for the following page. */
public class LiveRoomRequest {
    public final int fromType;
    public String next;
    private boolean hasMore;

    public LiveRoomRequest(LoadCallback callback) {
        this(1, null);
    }

    /** Starts from the given cursor; without one a load-more has nothing to ask for. */
    public LiveRoomRequest(int fromType, String next) {
        this.fromType = fromType;
        this.next = next;
        // An empty or null cursor means there is no next page to request.
        hasMore = !TextUtils.isEmpty(next);
    }

    public boolean hasMore() {
        return hasMore;
    }

    /** A refresh asks for the first page, a load-more for the page after the last answer. */
    // True, as the request is then under way (the room list keeps it as its loading flag).
    public boolean load(final boolean isMore, final LoadCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", fromType);
        // Only a load-more sends the cursor. A refresh leaves it out even when one is stored.
        if (isMore) {
            params.put("next", next);
        }
        HttpClient.get(ApiUrls.getLiveRoomListUrl(), params, LiveRoomList.class, new ApiCallback<LiveRoomList>() {
            @Override
            public void onSucceed(LiveRoomList result) {
                // A null answer is treated as an empty list, which also clears the cursor and ends
                // paging.
                if (result == null) {
                    result = new LiveRoomList();
                }
                next = result.getNext();
                hasMore = !TextUtils.isEmpty(next);
                callback.onLoadResult(result, isMore);
            }

            @Override
            public void onFailed(int code, String message) {
                // A failure leaves next and hasMore as they were, so a retried load-more asks for
                // the same page.
                callback.onLoadError(code, message, isMore);
            }
        });
        return true;
    }
}
