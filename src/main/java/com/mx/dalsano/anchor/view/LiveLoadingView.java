/*
 * A full-size loading overlay holding a title; visibility and title text are the only things
 * callers change.
 */
package com.mx.dalsano.anchor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import shared.app.live.databinding.LayoutLiveLoadingBinding;

import com.next.innovation.takatak.R;

public class LiveLoadingView extends FrameLayout {
    public LayoutLiveLoadingBinding binding;
    public TextView titleView;

    public LiveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // The layout is inflated unattached and then added, so its root becomes this view's only
        // child.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_live_loading, this, false);
        addView(root);

        AppCompatTextView tvTitle = root.findViewById(R.id.tv_title);
        // Fails at construction with the resource name of the missing title view instead of
        // failing later on setTitle.
        if (tvTitle == null) {
            String missingId = root.getResources().getResourceName(R.id.tv_title);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The layout's root must be a LinearLayout, or this cast throws.
        LinearLayout rootView = (LinearLayout) root;
        binding = new LayoutLiveLoadingBinding(rootView, tvTitle);

        titleView = tvTitle;
    }

    public void setLoadingVisible(boolean show) {
        if (show ) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void setTitle(String title) {
        // Null or empty titles are ignored, so the previous text stays.
        if (titleView != null && !TextUtils.isEmpty(title)) {
            binding.tvTitle.setText(title);
        }
    }
}
