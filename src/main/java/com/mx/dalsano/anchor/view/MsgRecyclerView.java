/*
 * A chat message list that observes the full message list, rebinds its adapter on each change and
 * smooth-scrolls to the newest item unless the user is touching or the list is moving. Its touch
 * handling asks the nearest VerticalViewPager ancestor not to intercept while the list can still
 * scroll in the drag's main direction. This lets the pager take the gesture once the list reaches
 * an edge. Clicks on messages pass from the binder through this view to messageClickListener.
 */
package com.mx.dalsano.anchor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.modules.live.message.MessageBinder;
import app.modules.live.message.model.LiveMessage;
import app.modules.live.settings.view.MessageItemAnimator;

import com.mx.welvilor.view.VerticalViewPager;

import me.drakeet.multitype.MultiTypeAdapter;

import java.util.List;

public class MsgRecyclerView extends RecyclerView implements Observer, MessageBinder.OnMessageClickListener {

    public MessageBinder.OnMessageClickListener messageClickListener;
    public int downX;
    public int downY;

    public boolean isDragging = false;

    public MsgRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Its slower smooth scroll makes the auto-scroll to new messages visible instead of a
        // jump.
        setLayoutManager(new SpeedyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        setNestedScrollingEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);

        MultiTypeAdapter adapter = new MultiTypeAdapter();
        messageAdapter = adapter;
        // The binder reports clicks to this view, which forwards them to messageClickListener when
        // one is set.
        MessageBinder binder = new MessageBinder(this);

        adapter.register(LiveMessage.class, binder);

        setAdapter(messageAdapter);
        setItemAnimator(new MessageItemAnimator());
    }

    public MultiTypeAdapter messageAdapter;

    @Override
    public void onChanged(Object t) {
        // Receives the full message list. The whole list is reported as changed, so appends,
        // removals and replacements are all reflected.
        List<LiveMessage> items = (List<LiveMessage>) t;
        messageAdapter.setItems(items);
        messageAdapter.notifyDataSetChanged();
        // Dropping any queued scroll first means a burst of updates ends in a single scroll to the
        // last item.
        removeCallbacks(scrollToBottomTask);
        // No auto-scroll while the user's finger is down or a fling is running, so reading older
        // messages is not interrupted.
        if (getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !isDragging) {
            post(scrollToBottomTask);
        }
    }

    public final Runnable scrollToBottomTask = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(scrollToBottomTask);
            // Targets the last adapter position, which is the newest message.
            smoothScrollToPosition(messageAdapter.getItemCount() - 1);
        }
    };

    @Override
    public void onMessageClick(LiveMessage item) {
        if (messageClickListener != null) {
            messageClickListener.onMessageClick(item);
        }
    }

    public void setMessageClickListener(MessageBinder.OnMessageClickListener listener) {
        messageClickListener = listener;
    }

    public ViewParent parentViewPager;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            // The list claims the gesture until movement shows its direction.
            case MotionEvent.ACTION_DOWN: {
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                isDragging = true;
                requestParentIntercept(true);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                isDragging = true;
                int dx = (int) ev.getX();
                int dy = (int) ev.getY();
                // The list keeps the gesture only if it can scroll in the dominant direction. For
                // example, from a down at y=400 to y=300, downY - dy is 100, so
                // canScrollVertically(100) asks whether later items remain; at the bottom it is
                // false and the pager may take over.
                if (Math.abs(dx - downX) > Math.abs(dy - downY)) {
                    requestParentIntercept(canScrollHorizontally(downX - dx));
                } else {
                    requestParentIntercept(canScrollVertically(downY - dy));
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            // On release or cancel, auto-scroll is allowed again and the pager may intercept
            // again.
            case MotionEvent.ACTION_UP: {
                isDragging = false;
                requestParentIntercept(false);
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The pager is looked up on first use and cached; with no such ancestor, requests are silently
     * dropped.
     */
    public final void requestParentIntercept(boolean req) {
        if (parentViewPager == null) {
            parentViewPager = findVerticalViewPager(this);
        }
        if (parentViewPager != null) {
            parentViewPager.requestDisallowInterceptTouchEvent(req);
        }
    }

    /**
     * Walks up the parent chain recursively, returning the first VerticalViewPager, or null at the
     * root.
     */
    public final ViewParent findVerticalViewPager(ViewParent parentView) {
        ViewParent temp = parentView.getParent();
        if (temp instanceof VerticalViewPager) {
            return temp;
        }
        if (temp != null) {
            return findVerticalViewPager(temp);
        }
        return null;
    }
}
