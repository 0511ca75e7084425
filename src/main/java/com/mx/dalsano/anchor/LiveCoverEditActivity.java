/*
 * Crops a cover image whose path arrives in the "imagePath" extra. It shows a loading dialog,
 * posts a CoverLoadTask to the clip view, and hands the cancel and crop buttons to their
 * listeners. It finishes at once when no path is given.
 */
package com.mx.dalsano.anchor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mx.welvilor.activity.ActivityBase;
import com.mx.welvilor.view.LoadingDialog;
import app.core.live.anchor.CoverCancelClickListener;
import app.core.live.anchor.CoverCropClickListener;
import app.core.live.anchor.CoverLoadTask;

import com.mx.dalsano.anchor.view.GestureClipImageView;
import com.next.innovation.takatak.R;

public class LiveCoverEditActivity extends ActivityBase implements GestureClipImageView.CropCallback {
    public GestureClipImageView clipImageView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_live_cover_edit);

        Intent intent = getIntent();
        String imagePath = intent.getStringExtra("imagePath");

        clipImageView = findViewById(R.id.iv_preview);

        // Runs before the loader is created, so an empty or missing path leaves no dialog on
        // screen.
        if (TextUtils.isEmpty(imagePath)) {
            finish();
            return;
        }

        initImageLoader();

        // Posted to the view's queue, so loading starts after onCreate returns rather than inside
        // it.
        clipImageView.post(new CoverLoadTask(this, imagePath));

        findViewById(R.id.tv_cancel).setOnClickListener(new CoverCancelClickListener(this));

        findViewById(R.id.tv_crop).setOnClickListener(new CoverCropClickListener(this));
    }

    public LoadingDialog imageLoader;

    /**
     * Dismisses only a dialog that exists and is showing, so calling it repeatedly is harmless.
     */
    public final void releaseImageLoader() {
        if (imageLoader != null && imageLoader.isShowing()) {
            imageLoader.dismiss();
        }
    }

    /**
     * Reuses a single dialog and skips show when it is already visible.
     */
    public final void initImageLoader() {
        if (imageLoader == null) {
            imageLoader = new LoadingDialog(this);
        }
        if (!imageLoader.isShowing()) {
            imageLoader.show();
        }
    }
}
