/*
 * Audience screen for one anchor's live room. onCreate reads the anchor and, when a list passed
 * it, the room. onResume enters the room, or first fetches it by anchor id; onPause exits the room
 * and drops the live room object, so the stream and room messages only run while the page is
 * resumed. Incoming room messages are appended to the messages LiveData that the message list
 * observes. Likes and comments go out through that same live room object, and follow goes through
 * FollowManager. The listener's onError marks the live as ended and posts end events that carry
 * the anchor id.
 */
package app.main.live.room;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import app.main.core.helper.FollowManager;
import app.modules.live.message.model.LiveMessage;

import com.mx.dalsano.anchor.view.MsgRecyclerView;
import com.mx.dalsano.common.ui.FollowStateButton;
import com.mx.dalsano.common.widget.like.TCHeartLayout;
import com.mx.dalsano.liveroom.liveImpl.IMLVBLiveRoomListener;
import com.mx.dalsano.liveroom.liveImpl.MLVBLiveRoomImpl;
import com.mx.dalsano.user.LiveAnchorInfoForAudienceView;
import com.mx.welvilor.event.FollowStateEvent;
import com.mx.welvilor.fromstack.FromStack;
import com.mx.welvilor.module.LiveRoom;
import com.mx.welvilor.module.PublisherBean;
import com.mx.welvilor.network.ApiUrls;
import com.mx.welvilor.network.HttpClient;
import com.mx.welvilor.utils.AppUtils;
import com.next.innovation.takatak.R;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.torvitec.login.model.UserInfo;
import com.torvitec.login.open.UserManager;

import live.sdk.core.support.event.LiveStatusEvent;
import mx.live.module.anchor.event.LiveEndEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.List;

/**
 * The audience's view of one anchor's live room (args key_anchor, key_source, fromList; a room
 * list hands the room itself as key_live_room, else it is asked of the server by the anchor's id):
 * the anchor's info with the follow button, the room's stream, its comments and hearts. The room
 * is entered while the page is resumed and left when it pauses.
 */
public class AudienceFragment extends LiveRoomInfo implements IMLVBLiveRoomListener {
    public PublisherBean anchor;
    public LiveRoom room;
    public MLVBLiveRoomImpl liveRoom;
    public final MutableLiveData<List<LiveMessage>> messages = new MutableLiveData<>();
    public LiveAnchorInfoForAudienceView anchorInfo;
    public TXCloudVideoView videoView;
    public MsgRecyclerView messageList;
    public TCHeartLayout heartLayout;
    public TextView stateView;
    public long likeCount;
    /**
     * The room fetch in flight; while it is non-null a second resume starts no new fetch, and
     * either answer clears it.
     */
    private HttpClient.RequestHandle roomRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        anchor = requireArguments().getParcelable("key_anchor");
        room = requireArguments().getParcelable("key_live_room");
        // A null anchor gives a null id, and key_position is 0 when it is absent.
        publisherInfo = new RoomPublisherInfo(anchor == null ? null : anchor.id, requireArguments().getInt("key_position"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audience, container, false);
        videoView = view.findViewById(R.id.video_view);
        anchorInfo = view.findViewById(R.id.anchor_info);
        messageList = view.findViewById(R.id.msg_list);
        heartLayout = view.findViewById(R.id.heart_layout);
        stateView = view.findViewById(R.id.tv_live_state);
        final EditText input = view.findViewById(R.id.et_comment);
        view.findViewById(R.id.tv_send).setOnClickListener(v -> sendComment(input));
        view.findViewById(R.id.iv_like).setOnClickListener(v -> like());
        view.findViewById(R.id.iv_close).setOnClickListener(v -> requireActivity().onBackPressed());
        anchorInfo.setAnchorInfo(anchor);
        // The follow state first comes from the anchor as passed in; enter refreshes it from the
        // room's own publisher.
        anchorInfo.setFollowState(FollowStateButton.resolveState(anchor));
        // Only the follow-state view acts here; other clicks on the info view do nothing.
        anchorInfo.setViewClickListener(v -> {
            if (v.getId() == R.id.tv_follow_state) {
                follow();
            }
        });
        // The message list observes directly, tied to the view's lifecycle.
        messages.observe(getViewLifecycleOwner(), messageList);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A known room is entered on every resume, because every pause has left it.
        if (room != null) {
            enter();
        } else if (anchor != null && roomRequest == null) {
            roomRequest = HttpClient.get(ApiUrls.getBaseUrl() + "v1/live/room", Collections.<String, Object>singletonMap("anchorId", anchor.id),
                    LiveRoom.class, new HttpClient.HttpCallback<LiveRoom>() {
                        @Override
                        public void onSucceed(LiveRoom result) {
                            roomRequest = null;
                            // A null room, or one with no group, goes through onError(0, null)
                            // instead of being entered.
                            if (result == null || TextUtils.isEmpty(result.getGroup())) {
                                onError(0, null);
                                return;
                            }
                            room = result;
                            // The answer may arrive after the page paused; the room is then kept
                            // and entered on the next resume.
                            if (isResumed()) {
                                enter();
                            }
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            roomRequest = null;
                            // Any failure shows the ended state, and the cleared request lets the
                            // next resume try again.
                            showState(R.string.live_ended);
                        }
                    });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (liveRoom != null) {
            // Dropping the reference makes sendComment and like skip sending until the room is
            // entered again.
            liveRoom.exitRoom();
            liveRoom = null;
        }
    }

    /** Enters the room: the anchor's info and counts show, the stream plays once the group is joined. */
    public void enter() {
        // The room's publisher, when present, replaces the anchor from the arguments, so follow
        // and the end events use it.
        if (room.getPublisherBean() != null) {
            anchor = room.getPublisherBean();
            anchorInfo.setAnchorInfo(anchor);
            anchorInfo.setFollowState(FollowStateButton.resolveState(anchor));
        }
        // The like count starts again from the room's own count each time the room is entered.
        likeCount = room.getLikeCount();
        anchorInfo.setCounts(room.getViewerCount(), likeCount);
        liveRoom = new MLVBLiveRoomImpl(requireContext());
        liveRoom.setListener(this);
        // A logged-out viewer enters with a null user.
        UserInfo user = UserManager.isLogin() ? UserManager.getUserInfo() : null;
        liveRoom.enterRoom(room.getGroup(), room.getUrl(), videoView, user, new ResumeStreamingCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                showState(R.string.live_stream_problem);
            }

            @Override
            public void onSuccess() {
                stateView.setVisibility(View.GONE);
            }
        });
    }

    private void showState(int text) {
        // Guards calls that come before the view exists.
        if (stateView != null) {
            stateView.setText(text);
            stateView.setVisibility(View.VISIBLE);
        }
    }

    /** The typed comment goes to the room, and into the list once the room has it. */
    public void sendComment(final EditText input) {
        final String text = input.getText().toString().trim();
        // Whitespace-only text is dropped, and nothing is sent once the room has been left.
        if (text.isEmpty() || liveRoom == null) {
            return;
        }
        liveRoom.sendRoomTextMsg(text, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                // The field is cleared and the comment listed only after the room accepts it; on
                // error the text stays in the field.
                input.setText("");
                UserInfo user = UserManager.getUserInfo();
                // The viewer's own comment carries a null user id, and the "me" string when there
                // is no user info.
                LiveMessage.append(messages, new LiveMessage(null, user == null ? getString(R.string.me) : user.getName(), text));
            }

            @Override
            public void onError(int code, String desc) {
                AppUtils.showToast(R.string.message_can_not_be_sent);
            }
        });
    }

    /** A heart floats up, the like count grows and the room hears of the like. */
    public void like() {
        // The heart and the count change even when no room is joined; the like is sent, with no
        // callback, only while in the room.
        showLike();
        if (liveRoom != null) {
            liveRoom.sendRoomCustomMsg(CMD_LIKE, "", null);
        }
    }

    public void follow() {
        if (anchor == null) {
            return;
        }
        // A follow state shows at once, before the answer arrives; the answer then sets the state
        // resolved from the bean.
        anchorInfo.setFollowState(5);
        FollowManager.follow(anchor, 0, FromStack.fromBundle(getArguments()), (bean, result) -> {
            if (result.isFailed()) {
                // A failed follow is reverted on the bean, while a successful one is posted as a
                // FollowStateEvent.
                FollowManager.revertFollowState(bean);
            } else {
                FollowStateEvent.post(bean);
            }
            // anchorInfo is null when the view was never created.
            if (anchorInfo != null) {
                anchorInfo.setFollowState(FollowStateButton.resolveState(bean));
            }
        });
    }

    /** The room's stream ended or broke, or its anchor ended the room: the live is over. */
    @Override
    public void onError(int errCode, String errMsg) {
        showState(R.string.live_ended);
        // Both events carry the anchor id, which is null when there is no anchor.
        EventBus.getDefault().post(new LiveEndEvent(anchor == null ? null : anchor.id));
        EventBus.getDefault().post(new LiveStatusEvent(anchor == null ? null : anchor.id));
    }

    @Override
    public void onRecvRoomTextMsg(String roomID, String userID, String userName, String userAvatar, String message) {
        LiveMessage.append(messages, new LiveMessage(userID, userName, message));
    }

    @Override
    public void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message) {
        // Other custom commands are ignored.
        if (CMD_LIKE.equals(cmd)) {
            showLike();
        }
    }

    /** A like, the viewer's own or another's: a heart floats up and the count grows. */
    private void showLike() {
        heartLayout.addFavor();
        // The count grows by one per like: from 10, a like shows 11.
        anchorInfo.setCounts(-1, ++likeCount);
    }
}
