/*
 * Shows live rooms in a vertically swiped pager, with one LiveRoomFragment per page, fed by
 * AnchorListViewModel. Callers go through start or launch, which put the room list in ListCache
 * and the LiveRoomParams in the intent. onCreate reads both back, passes them to the view model's
 * load, and observes roomList and loadState to fill the adapter, jump to a page and toggle the
 * progress, no-data and no-internet views. Reaching the end of the pager asks the view model for
 * more, and each page change is tracked as a slide except the first one after opening at a
 * non-zero position. A right-hand MoreStreamsLayout drawer stays locked closed until the first
 * list arrives, and EventBus room events reach the adapter's list while the activity is
 * registered, from onCreate to onDestroy.
 */
package com.mx.dalsano.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.extra.support.tracking.EventTracker;
import com.mx.welvilor.App;
import com.mx.welvilor.activity.ActivityBase;
import com.mx.welvilor.n.AnalyticsEvent;
import com.mx.welvilor.m.ListCache;
import com.mx.welvilor.fromstack.FromUtil;
import com.mx.welvilor.network.NetworkMonitor;
import com.mx.welvilor.utils.ActivityUtils;
import com.mx.welvilor.utils.AppUtils;
import app.module.live.ViewUtils;
import app.main.live.data.event.RoomEvent;
import app.main.live.data.event.RoomUpdateEvent;
import app.module.live.source.room.LiveRoomRequest;
import app.main.live.feature.sync.SyncLock;
import app.main.live.feature.sync.session.SessionManager;
import app.main.live.room.ActivityPresenter;
import app.main.live.room.AnchorListViewModel;
import app.main.live.room.ButtonCallback;
import app.main.live.room.DrawerStateListener;
import app.main.live.room.ListCallback;
import app.main.live.room.LiveRoomFragment;
import app.main.live.room.LiveRoomInfo;
import app.main.live.room.NoInternetClickListener;
import app.main.live.room.PageFromProvider;
import app.main.live.room.RetryClickListener;
import app.main.live.room.RoomPublisherInfo;
import app.main.live.room.model.LiveRoomListResult;

import com.mx.welvilor.fromstack.From;
import com.mx.welvilor.fromstack.FromStack;
import com.mx.welvilor.module.LiveRoom;
import com.mx.welvilor.module.PublisherBean;
import com.mx.welvilor.view.VerticalViewPager;
import com.mx.dalsano.anchor.LiveRoomsSource;
import com.mx.dalsano.module.LiveRoomParams;
import com.next.innovation.takatak.R;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AnchorListActivity extends ActivityBase implements PageFromProvider {

    /**
     * Matches id against either the bean's IM id or its plain id; TextUtils.equals treats two
     * nulls as equal, so a null id matches a bean whose imId or id is null, and bean itself must
     * not be null.
     */
    public static boolean isSamePublisher(String id, PublisherBean bean) {
        return TextUtils.equals(bean.imId, id) || TextUtils.equals(bean.id, id);
    }

    // LiveRoom列表不放进intent，转到ListCache去传输
    public static void launch(Context context, ArrayList<LiveRoom> rooms, LiveRoomParams liveRoomParams,
                              FromStack fromStack) {
        // Nothing is opened when ActivityUtils.canLaunch refuses; a null or empty list is not
        // written to ListCache at all.
        if (!ActivityUtils.canLaunch()) { return; }
        if (!AppUtils.isEmpty(rooms)) {
            ListCache.put("key_live_room_list", rooms);
        }
        Intent intent = new Intent(context, AnchorListActivity.class);
        // The params are always attached, while the FromStack extra is only added when one is
        // given.
        intent.putExtra("key_live_room_params", liveRoomParams);
        if (fromStack != null) {
            intent.putExtra("fromList", fromStack);
        }
        context.startActivity(intent);
    }

    /** Opens the rooms now on air (LiveRoomsSource) from their start; source names the entry point. */
    public static void start(Context context, String source) {
        // getValue is null before the LiveData has emitted; in that case null goes to launch,
        // which then skips the cache, and otherwise the rooms are copied into the ArrayList that
        // launch requires.
        List<LiveRoom> rooms = LiveRoomsSource.getInstance().getLiveRooms().getValue();
        // Only the source type is set, so the page opens at whatever position the builder leaves
        // by default.
        LiveRoomParams params = new LiveRoomParams.Builder().setSourceType(source).build();
        launch(context, rooms == null ? null : new ArrayList<>(rooms), params, null);
    }

    @Override
    public From getFrom() {
        return FromUtil.anchorList();
    }

    public VerticalViewPager viewPager;
    public RoomPagerAdapter adapter;
    /**
     * Set in onCreate when the params ask for a position above 0, so the first onPageSelected that
     * follows, caused by the jump to that page, is not reported as a user slide.
     */
    public boolean skipNextSlide;

    public ProgressBar progressBar;
    public View noDataLayout;
    public View retryView;
    public View noInternetLayout;
    public View turnInternetView;

    public DrawerLayout drawerLayout;
    public MoreStreamsLayout moreStreams;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    public NetworkMonitor poller;

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse of the slide-in animation set at the start of onCreate.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time the window regains focus, not only once; holding the SyncLock class
        // monitor keeps SessionManager.start from overlapping other code synchronized on that
        // class.
        if (hasFocus) {
            App app = App.instance;
            synchronized (SyncLock.class) {
                SessionManager.start(app);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the entry animation applies to this activity's opening
        // transition.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        super.onCreate(savedInstanceState);
        ViewUtils.setupWindow(this);
        setContentView(R.layout.activity_anchor_list);

        Intent intent = getIntent();
        LiveRoomParams liveRoomParams = intent.getParcelableExtra("key_live_room_params");
        // Without params the activity finishes and none of the pager, status views or drawer are
        // set up.
        if (liveRoomParams == null) {
            finish();
        } else {
            skipNextSlide = liveRoomParams.getPosition() > 0;
            viewPager = (VerticalViewPager) findViewById(R.id.view_pager);
            // Source, initial position and FromStack are stored in the adapter and copied into
            // every page fragment's arguments.
            adapter = new RoomPagerAdapter(getSupportFragmentManager(), liveRoomParams.getSourceType(),
                    liveRoomParams.getPosition(), fromStack());
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(pageChangeListener);

            progressBar = (ProgressBar) findViewById(R.id.progress_bar);
            noDataLayout = findViewById(R.id.layout_no_data);
            // The retry button is looked up inside the no-data layout, not in the whole window.
            retryView = noDataLayout.findViewById(R.id.tv_retry);
            noInternetLayout = findViewById(R.id.layout_no_internet);
            turnInternetView = findViewById(R.id.tv_turn_internet);

            final int pageFrom = liveRoomParams.getFromType();
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            moreStreams = (MoreStreamsLayout) findViewById(R.id.layout_more_streams);
            if (drawerLayout != null) {
                // Locked closed so the drawer cannot be swiped open before any rooms are loaded;
                // roomListObserver unlocks it.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            FromStack moreStreamsFromStack = fromStack();
            ListCallback listCallback = new ListCallback(this);
            ButtonCallback buttonCallback = new ButtonCallback(this);
            moreStreams.fromType = pageFrom;
            moreStreams.fromStack = moreStreamsFromStack;
            moreStreams.onItemClick = listCallback;
            moreStreams.onLoadComplete = buttonCallback;
            drawerLayout.addDrawerListener(new DrawerStateListener(this));
            ViewGroup.LayoutParams layoutParams = moreStreams.getLayoutParams();
            // Widens the drawer panel to the full screen width, so when open it covers the whole
            // pager.
            layoutParams.width = ActivityUtils.getScreenWidth();
            moreStreams.setLayoutParams(layoutParams);
        }

        // 从ViewModelStore取出AnchorListViewModel，没有则新建
        ViewModelProvider.AndroidViewModelFactory factory = new ViewModelProvider.AndroidViewModelFactory(getApplication());
        AnchorListViewModel model = new ViewModelProvider(this, factory).get(AnchorListViewModel.class);
        viewModel = (AnchorListViewModel) model;
        // Observing with the activity as lifecycle owner means each observer gets the current
        // value once the activity is active and is removed when it is destroyed.
        viewModel.roomList.observe(this, roomListObserver);
        viewModel.loadState.observe(this, loadStateObserver);

        Intent roomIntent = getIntent();
        LiveRoomParams roomParams = roomIntent.getParcelableExtra("key_live_room_params");
        // cachedRooms is whatever ListCache holds under the key launch writes to, passed to load
        // as a raw list.
        List cachedRooms = ListCache.get("key_live_room_list");
        if (roomParams != null) {
            viewModel.request = new LiveRoomRequest(roomParams.getFromType(), roomParams.getNext());
            viewModel.load(roomParams, cachedRooms);
        }

        ActivityPresenter activityPresenter = new ActivityPresenter(this);
        poller = new NetworkMonitor(this, activityPresenter);
        poller.register();

        // EventBus throws when a subscriber is registered twice, hence the isRegistered check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; otherwise it detaches the MoreStreamsLayout from
        // EventBus and stops its tracker, then lets the fragments consume the press through
        // ViewUtils.handleBackPressed, and finishes only when none does.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else if (moreStreams != null) {
            EventBus.getDefault().unregister(moreStreams);
            NetworkMonitor moreStreamsPoller = moreStreams.tracker;
            if (moreStreamsPoller != null) {
                moreStreamsPoller.unregister();
            }
            if (!ViewUtils.handleBackPressed(getSupportFragmentManager())) {
                super.onBackPressed();
            }
        } else {
            if (!ViewUtils.handleBackPressed(getSupportFragmentManager())) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void toggleDrawer() {
        // Despite the name this only opens the drawer; a call while it is already open does
        // nothing.
        if (!drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    public AnchorListViewModel viewModel;

    /**
     * first is whether loading is in progress, second whether any rooms came back. Example: first
     * false and second false with no network shows the no-internet view and sends
     * liveFeedLoadFailed with reason "no network"; with a network it shows the no-data view and
     * reason "no data".
     */
    public final Observer<Pair<Boolean, Boolean>> loadStateObserver = new Observer<Pair<Boolean, Boolean>>() {
        @Override
        public void onChanged(Pair<Boolean, Boolean> booleanBooleanPair) {
            boolean loading = booleanBooleanPair.first;
            boolean hasData = booleanBooleanPair.second;
            if (loading) {
                ViewUtils.show(progressBar);
            } else {
                // The progress bar is hidden with the same 250 argument that the status views use
                // when hidden.
                ViewUtils.hide(progressBar, 250);
                if (hasData) {
                    showNoData(false);
                    showNoInternet(false);
                } else {
                    boolean noNetwork = !AppUtils.isNetworkAvailable(App.context);
                    if (noNetwork) {
                        showNoInternet(true);
                    } else {
                        showNoInternet(false);
                        showNoData(true);
                    }

                    AnalyticsEvent analyticsEvent = AnalyticsEvent.create("liveFeedLoadFailed");
                    analyticsEvent.put("reason", noNetwork ? "no network" : "no data");
                    analyticsEvent.send(true);
                }
            }
        }
    };

    /**
     * Replaces the adapter's rooms (a null list is ignored by refresh), unlocks the drawer now
     * that there is content, and jumps without animation to result.position; a negative position
     * keeps the current page.
     */
    public final Observer<LiveRoomListResult> roomListObserver = new Observer<LiveRoomListResult>() {
        @Override
        public void onChanged(LiveRoomListResult liveRoomListResult) {

            adapter.refresh(liveRoomListResult.rooms);
            if (drawerLayout != null) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
            final int position = liveRoomListResult.position;
            if (position >= 0) {
                viewPager.setCurrentItem(position, false);
            }
        }
    };

    /**
     * Three paths ask for more rooms: the pager can no longer scroll down while scrolling, a
     * selected page lies within three of the end, or scrolling settles on the last page.
     */
    public final VerticalViewPager.OnPageChangeListener pageChangeListener
            = new VerticalViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // canScrollVertically(1) is false only when nothing lies below the current page, so
            // this fires on the last page, and it can fire on every scroll callback there.
            if (!viewPager.canScrollVertically(1)) {
                viewModel.loadMore();
            }
        }

        @Override
        public void onPageSelected(final int position) {
            // Prefetch window of three pages. Example: with 10 rooms, selecting page 7 gives 7 + 3
            // = 10 >= 10 and loads more, while page 6 gives 9 and does not.
            if (position + 3 >= adapter.getCount()) {
                viewModel.loadMore();
            }

            if (skipNextSlide) {
                skipNextSlide = false;
            } else {
                // For page 0 the previous lookup starts at -1 and yields "", and both ids fall
                // back to the nearest non-null room at or before the index.
                String previousId = adapter.findGroupBefore(position - 1);
                String room = adapter.findGroupBefore(position);
                EventTracker.track("liveRoomSlide",
                        "liveID", room, "previousID", previousId,
                        true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Rechecks the end-of-list condition when the scroll state returns to 0, so settling
            // on the last page also asks for more.
            if (state == 0) {
                if (!viewPager.canScrollVertically(1)) {
                    viewModel.loadMore();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Undoes each registration from onCreate; the null checks cover an activity that finished
        // early for lack of params, where moreStreams was never looked up.
        super.onDestroy();

        if (moreStreams != null) {
            EventBus.getDefault().unregister(moreStreams);
            NetworkMonitor moreStreamsPoller = moreStreams.tracker;
            if (moreStreamsPoller != null) {
                moreStreamsPoller.unregister();
            }
        }
        if (poller != null) {
            poller.unregister();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread; adapter is null when onCreate finished early, and the event is
     * then dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RoomEvent event) {
        if (adapter == null) {
            return;
        }
        ViewUtils.applyEvent(event, adapter.rooms);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(RoomUpdateEvent event) {
        if (adapter != null) {
            // The event's data is applied to the adapter's room list through
            // ViewUtils.updateRooms.
            ViewUtils.updateRooms(event.data, adapter.rooms);
        }
    }

    /**
     * A fresh RetryClickListener is attached each time the no-data view is shown.
     */
    public final void showNoData(boolean show) {
        if (show) {
            ViewUtils.show(noDataLayout);
            retryView.setOnClickListener(new RetryClickListener(this));
        } else {
            ViewUtils.hide(noDataLayout, 250);
        }
    }

    /**
     * A fresh NoInternetClickListener is attached each time the no-internet view is shown.
     */
    public final void showNoInternet(boolean show) {
        if (show) {
            ViewUtils.show(noInternetLayout);
            turnInternetView.setOnClickListener(new NoInternetClickListener(this));
        } else {
            ViewUtils.hide(noInternetLayout, 250);
        }
    }

    /**
     * Behavior value 1 is FragmentPagerAdapter's resume-only-current-fragment mode, so only the
     * visible room's fragment reaches RESUMED and the others stay at most STARTED.
     */
    public static class RoomPagerAdapter extends FragmentPagerAdapter {

        public final List<LiveRoom> rooms;

        public final int initialPosition;
        public final String source;
        public final FromStack fromStack;
        /**
         * Group of the room at initialPosition, captured once by the first getItem that runs while
         * the list covers that index; it stays "" until then and is not updated by later
         * refreshes.
         */
        public String beginId;

        public RoomPagerAdapter(FragmentManager fm, String source, int position, FromStack fromStack) {
            super(fm, 1);
            beginId = "";
            rooms = new ArrayList<>();
            this.fromStack = fromStack;
            this.source = source;
            initialPosition = position;
        }

        /**
         * Walks backwards from position to the first non-null room and returns its group, or "" if
         * there is none. Example: rooms [A, null, C] with position 1 skips the null and returns
         * A's group; a position below 0 or at least rooms.size() returns "" without searching.
         */
        public String findGroupBefore(int position) {
            LiveRoom liveRoom = null;
            if (!AppUtils.isEmpty(rooms)) {
                while (position >= 0 && position < rooms.size()) {
                    liveRoom = rooms.get(position);
                    if (liveRoom != null) {
                        break;
                    }
                    position--;
                }
            }
            return liveRoom == null ? "" : liveRoom.getGroup();
        }

        @Override
        public Fragment getItem(int i) {
            final LiveRoom liveRoom = rooms.get(i);
            // beginId is filled lazily here because the list is empty when the adapter is built
            // and only arrives through refresh.
            if (TextUtils.isEmpty(beginId) && !AppUtils.isEmpty(rooms)) {
                if (initialPosition >= 0 && initialPosition < rooms.size()) {
                    beginId = rooms.get(initialPosition).getGroup();
                }
            }
            // previousId is the group of the nearest non-null room before this page, "" for the
            // first page.
            String previousId = findGroupBefore(i - 1);


            String source = this.source;
            FromStack fromStack = this.fromStack;
            LiveRoomFragment fragment = new LiveRoomFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_live_room", liveRoom);
            PublisherBean publisherBean = liveRoom.getPublisherBean();
            String group = liveRoom.getGroup();
            String cover = liveRoom.getCover();
            bundle.putParcelable("key_anchor", publisherBean);
            bundle.putInt("key_position", i);
            bundle.putString("key_source", source);
            bundle.putString("key_begin_id", beginId);
            bundle.putString("key_cover", cover);
            bundle.putString("key_room_id", group);
            bundle.putString("key_previous_id", previousId);
            if (fromStack != null) {
                bundle.putParcelable("fromList", fromStack);
            }
            fragment.setArguments(bundle);
            // Reflects the count at the moment the fragment is created; a fragment made while only
            // one room was loaded keeps false after more arrive.
            fragment.hasMultipleRooms = getCount() > 1;
            return fragment;
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter names its cached fragments by item id, so using the room's
            // hashCode makes a different room at the same index get a new fragment instead of
            // reusing the old one; out-of-range indexes fall back to the position.
            return position >= 0 && position < rooms.size() ? rooms.get(position).hashCode() : position;
        }

        /**
         * Returns -2 (POSITION_NONE, recreate) unless the fragment is a LiveRoomInfo whose
         * non-empty publisher id still matches the publisher id of the room at its recorded
         * position, in which case -1 (POSITION_UNCHANGED) keeps it. Example: a fragment recorded
         * at position 2 for publisher "p1" is dropped when rooms[2] now belongs to "p2".
         */
        @Override
        public int getItemPosition(Object object) {
            boolean extraDifferent = true;
            if (object instanceof LiveRoomInfo) {
                LiveRoomInfo liveRoomInfo = (LiveRoomInfo) object;
                RoomPublisherInfo publisherInfo = liveRoomInfo.publisherInfo;
                String publisherId = publisherInfo == null ? null : publisherInfo.getPublisherId();
                if (!TextUtils.isEmpty(publisherId)) {
                    RoomPublisherInfo positionInfo = liveRoomInfo.publisherInfo;
                    int index = positionInfo != null ? positionInfo.position : -1;
                    if (index >= 0 && index < rooms.size()) {
                        LiveRoom room = rooms.get(index);
                        extraDifferent = room == null || room.getPublisherBean() == null
                                || !TextUtils.equals(publisherId, room.getPublisherBean().id);
                    }
                }
            }
            return extraDifferent ? -2 : -1;
        }

        @Override
        public int getCount() {
            return rooms.size();
        }

        /**
         * A null list keeps the current rooms, while an empty list clears them;
         * notifyDataSetChanged makes the pager recheck every live fragment through
         * getItemPosition.
         */
        void refresh(List<LiveRoom> newItems) {
            if (newItems != null) {
                rooms.clear();
                rooms.addAll(newItems);
                notifyDataSetChanged();
            }
        }
    }
}
