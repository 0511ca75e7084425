/*
 * Builds, in code, a two-state overlay for a failed load. It holds a centred vertical column with
 * a message and a tap-to-reload button, and a centred indeterminate spinner added on top as a
 * sibling. showLoading shows only the spinner on a transparent background, while showError shows
 * only the column, optionally over translucent black. A tap on the button switches back to loading
 * and then notifies the registered ReloadCallback, whose owner restarts the load and later calls
 * showError. Every instance leaves the constructor in the loading state.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.mx.welvilor.utils.ActivityUtils;

import com.next.innovation.takatak.R;

public class ReloadLayout extends FrameLayout implements View.OnClickListener {

    public LinearLayout container;
    public TextView descView, tapView;
    public CircularProgressView progressBar;

    public ReloadCallback reloadCallback;

    public ReloadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Context mContext = getContext();
        container = new LinearLayout(mContext);
        // These are FrameLayout.LayoutParams because the column is a child of this FrameLayout,
        // and CENTER gravity places it in the middle.
        LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        container.setLayoutParams(containerParams);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);

        descView = new TextView(mContext);
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descParams.gravity = Gravity.CENTER_HORIZONTAL;
        descView.setLayoutParams(descParams);
        descView.setText(R.string.fail_to_load_video);
        descView.setTextColor(getResources().getColor(R.color.white));
        descView.setTextSize(14F);
        container.addView(descView);

        FrameLayout tapContainer = new FrameLayout(mContext);
        LinearLayout.LayoutParams tapContainerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tapContainerParams.topMargin = ActivityUtils.dpToPx(8);
        tapContainerParams.gravity = Gravity.CENTER_HORIZONTAL;
        tapContainer.setLayoutParams(tapContainerParams);
        // The listener sits on the wrapper rather than on the label, so a tap anywhere inside the
        // rounded background, including the margin around the text, triggers a reload.
        tapContainer.setOnClickListener(this);
        tapContainer.setBackgroundResource(R.drawable.gradient_coner_btn_bg);
        container.addView(tapContainer);

        tapView = new TextView(mContext);
        FrameLayout.LayoutParams tapViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // These margins act as the button's inner padding: the background spans the wrapper, which
        // wraps the label plus 30 dp on each side and 11 dp above and below.
        tapViewParams.leftMargin = ActivityUtils.dpToPx(30);
        tapViewParams.rightMargin = ActivityUtils.dpToPx(30);
        tapViewParams.topMargin = ActivityUtils.dpToPx(11);
        tapViewParams.bottomMargin = ActivityUtils.dpToPx(11);
        tapView.setLayoutParams(tapViewParams);
        tapView.setText(R.string.tap_reload);
        tapView.setTextColor(getResources().getColor(android.R.color.white));
        tapView.setTextSize(14F);
        tapContainer.addView(tapView);

        progressBar = new CircularProgressView(mContext);
        LayoutParams progressParams = new LayoutParams(ActivityUtils.dpToPx(25), ActivityUtils.dpToPx(25));
        progressParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressParams);
        progressBar.setColor(getResources().getColor(R.color.white));
        progressBar.setIndeterminate(true);
        // The spinner is added after the column, so it draws above it. Both are centred, and each
        // state keeps only one of them visible.
        addView(progressBar);

        // theme must be non-null before showError runs, because a switch on a null enum throws a
        // NullPointerException.
        theme = Theme.LIGHT;
        descView.setTextColor(getResources().getColor(R.color.gray_f1));
        progressBar.setColor(getResources().getColor(R.color.white));
        showLoading();
    }

    public enum Theme {
        LIGHT, DARK
    }

    public Theme theme;

    public void showLoading() {
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // INVISIBLE, unlike GONE, keeps the column's measured size in the layout while it is
        // hidden.
        container.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
    }

    public void showError(boolean hasBackground) {
        if (hasBackground) {
            // Both themes set the same translucent black.
            switch (theme) {
                case LIGHT:
                    setBackgroundColor(getResources().getColor(R.color.black_a60));
                    break;
                case DARK:
                    setBackgroundColor(getResources().getColor(R.color.black_a60));
                    break;
            }
        } else {
            setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        container.setVisibility(VISIBLE);
        progressBar.setVisibility(INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The spinner is shown before the callback runs, so a callback that calls showError right
        // away leaves the error state showing.
        showLoading();
        if (reloadCallback != null)
            reloadCallback.onReload();
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    public void setDescColor(int color) {
        // This takes a colour resource id, not a colour value, and resolves it through
        // getResources().
        descView.setTextColor(getResources().getColor(color));
    }

    /** Message text and its colour resource. */
    public void setTip(String tip, int color) {
        setDesc(tip);
        setDescColor(color);
    }

    /** Back to the state every instance starts in: loading, message hidden. */
    public void reset() {
        showLoading();
    }

    public void setReloadCallback(ReloadCallback reloadCallback) {
        this.reloadCallback = reloadCallback;
    }

    public void setTapText(String text) {
        tapView.setText(text);
    }

    public interface ReloadCallback {
        void onReload();
    }


}
