/*
 * Runs the anchor's live screen. onCreate sets up the window and layout and gets the
 * AnchorViewModel kept for this activity. It then calls initViews, initObservers and initData in
 * that order: the observers write into the views found first, and initData reads the view model's
 * state. Messages, like counts and the room state flow from the view model into the message list,
 * the heart layout, the info view's counts and the state label. Subclasses supply the tracking
 * when the room goes live and the More dialog, and the close and more buttons share this
 * activity's onClick.
 */
package app.core.live.anchor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.core.live.link.view.VideoCallsListener;
import app.module.live.ViewUtils;

import com.mx.dalsano.anchor.view.LiveAnchorInfoView;
import com.mx.dalsano.anchor.view.MsgRecyclerView;
import com.mx.dalsano.common.widget.like.TCHeartLayout;
import com.mx.dalsano.liveroom.link.VideoCallViews;
import com.mx.dalsano.module.LiveUserInfo;
import com.mx.welvilor.activity.ActivityBase;
import com.mx.welvilor.fromstack.FromStack;
import com.mx.welvilor.utils.AppUtils;
import com.next.innovation.takatak.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The anchor's live screen: the camera's picture, the anchor's info with the viewers' likes, the
 * comments and hearts, end and more. It goes live with the stream handed in (live_stream_info,
 * from the preview) or, without one (the anchor's own live row), takes up the stream still live.
 */
public abstract class BaseAnchorActivity extends ActivityBase implements View.OnClickListener {
    /**
     * The view fields below are all set in initViews and stay null until it runs; the observers
     * and subclasses read them afterwards.
     */
    public TXCloudVideoView videoView;
    /**
     * Set in onCreate from a ViewModelProvider scoped to this activity, so the same instance, with
     * its room state, survives a configuration change that rebuilds the screen.
     */
    public AnchorViewModel viewModel;
    public Binding binding;
    public MsgRecyclerView messageList;
    public TCHeartLayout heartLayout;
    public LiveAnchorInfoView anchorInfo;
    public TextView stateView;

    /** The link-mic layouts: the guests' one (liveView) and the two-anchor one, inflated on demand. */
    public static class Binding {
        public final ViewStub dualAnchorStub;
        public final VideoCallsListener liveView;

        Binding(ViewStub dualAnchorStub, VideoCallsListener liveView) {
            this.dualAnchorStub = dualAnchorStub;
            this.liveView = liveView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.setupWindow(this);
        setContentView(R.layout.activity_camera_anchor);
        viewModel = new ViewModelProvider(this).get(AnchorViewModel.class);
        initViews();
        initObservers();
        initData();
    }

    public void initViews() {
        videoView = findViewById(R.id.video_view);
        VideoCallViews guests = findViewById(R.id.live_view);
        // The guests' layout gets the camera's video view here; the two-anchor layout stays an
        // uninflated stub inside binding.
        guests.setStreamView(videoView);
        binding = new Binding(findViewById(R.id.dual_anchor_stub), guests);
        messageList = findViewById(R.id.msg_list);
        heartLayout = findViewById(R.id.heart_layout);
        anchorInfo = findViewById(R.id.anchor_info);
        stateView = findViewById(R.id.tv_live_state);
        // When the view model has no anchor yet, the name view keeps its layout text, and
        // shareLive later puts whatever that view shows into the share text.
        if (viewModel.anchor != null) {
            anchorInfo.nameView.setText(viewModel.anchor.getName());
        }
        registerClick(findViewById(R.id.iv_close));
        registerClick(findViewById(R.id.iv_more));
    }

    public void initObservers() {
        // The message list is itself the observer and receives each new messages value.
        viewModel.messages.observe(this, messageList);
        // Any positive count floats one heart, even when the count went down; a count of 0 adds no
        // heart but still calls setCounts(-1, 0), so the like count is always the second argument.
        viewModel.likes.observe(this, count -> {
            if (count > 0) {
                heartLayout.addFavor();
            }
            anchorInfo.setCounts(-1, count);
        });
        // State 1 hides the label and tracks the start, so it runs again each time the state
        // becomes 1; state -1 shows the failure text and reports code -1 with the view model's
        // message; any other value, such as 0 before starting, changes nothing.
        viewModel.roomState.observe(this, state -> {
            if (state == 1) {
                stateView.setVisibility(View.GONE);
                trackLiveStarted();
            } else if (state == -1) {
                stateView.setText(R.string.live_stream_failed);
                stateView.setVisibility(View.VISIBLE);
                onUserError(LiveUserInfo.getImid(), -1, viewModel.errorMessage);
            }
        });
    }

    /** Goes live once per room (not again when the screen is made anew). */
    public void initData() {
        // All three conditions must hold: the state is still 0, the room has no group id and the
        // view model was not restored; a recreated activity that keeps the same view model
        // therefore starts nothing.
        if (viewModel.roomState.getValue() == 0 && viewModel.roomInfo.groupID == null && !viewModel.isRestored()) {
            Intent intent = getIntent();
            // A missing live_stream_info extra is passed to start as null, and a missing
            // live_fetch_time as 0.
            viewModel.start(intent.getParcelableExtra("live_stream_info"), intent.getLongExtra("live_fetch_time", 0));
        }
    }

    /**
     * Every registered view shares this activity's onClick, which tells them apart by id.
     */
    public void registerClick(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Close finishes the activity at once; a registered view with any id other than close or
        // more does nothing.
        if (v.getId() == R.id.iv_close) {
            finish();
        } else if (v.getId() == R.id.iv_more) {
            showMoreDialog();
        }
    }

    public FromStack getFromStack() {
        return currentFromStack();
    }

    /** Shares the room: the app's share sheet with the room's title and id. */
    public void shareLive() {
        // The share text fills share_live with the name as the info view shows it and the room's
        // group id, which is still null before the room has started.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_live, anchorInfo.nameView.getText(), viewModel.roomInfo.groupID));
        // Wrapping the intent in createChooser shows the system's app picker every time, instead
        // of sending straight to a remembered default app.
        startActivity(Intent.createChooser(send, getString(R.string.share_live_title)));
    }

    /**
     * Called each time the room state turns 1.
     */
    public abstract void trackLiveStarted();

    /** The user's part of the room failed (the anchor's own id when the room did). */
    public void onUserError(String id, int code, String errorMsg) {
        // This base ignores the id, code and message and only shows a generic toast; a subclass
        // overrides it to use them.
        AppUtils.showToast(getString(R.string.live_stream_problem));
    }

    /**
     * Called from the more button's click.
     */
    public abstract void showMoreDialog();
}
