/*
 * Builds the pre-live preview panel from one inflated layout and leaves its behaviour to
 * subclasses through three hooks. The constructor inflates the layout and keeps the views it
 * needs. It wires the cover and the settings text to showSettings, and the go-live button to
 * showLoading followed by onGoLive. Each attach to a window calls loadData. Subclasses reach the
 * views through the getters and turn the spinner off with hideLoading.
 */
package app.modules.live.settings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.next.innovation.takatak.R;

/**
 * The pre-live panel's views: the cover (a tap opens the settings), the title, the settings and the
 * go-live button, and the loading shown while the stream is made.
 */
public abstract class BaseLayout extends FrameLayout {
    private final ImageView ivLiveCover;
    private final TextView tvLiveTitle;
    private final View loading;
    private final View groupViews;

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root adds the layout's views as children here, so the
        // findViewById calls below only find them after this line.
        LayoutInflater.from(context).inflate(R.layout.layout_live_preview, this);
        ivLiveCover = findViewById(R.id.iv_live_cover);
        tvLiveTitle = findViewById(R.id.et_live_title);
        loading = findViewById(R.id.pb_live_loading);
        groupViews = findViewById(R.id.ll_live_group);
        ivLiveCover.setOnClickListener(v -> showSettings());
        findViewById(R.id.tv_live_settings).setOnClickListener(v -> showSettings());
        findViewById(R.id.tv_go_live).setOnClickListener(v -> {
            // The spinner goes up before the hook runs; nothing in this class hides it again,
            // which is left to subclasses calling hideLoading.
            showLoading();
            onGoLive();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadData();
    }

    public TextView getTvLiveTitle() {
        return tvLiveTitle;
    }

    public ImageView getIvLiveCover() {
        return ivLiveCover;
    }

    public View getGroupViews() {
        return groupViews;
    }

    public String getLiveTitleStr() {
        // Surrounding spaces are dropped, so a title of only spaces reads as an empty string.
        return tvLiveTitle.getText().toString().trim();
    }

    public void showLoading() {
        loading.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(GONE);
    }

    /** The saved (or default) title and cover. */
    public abstract void loadData();

    public abstract void showSettings();

    /** The user asked to go live. */
    public abstract void onGoLive();
}
