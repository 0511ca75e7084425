/*
 * Reads the video path from the starting intent and builds the cover picker around it. The chosen
 * start and the saved cover go back to the caller as the result.
 */
package com.mx.quavefen.shortv.videopublish;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.core.video.kit.ImageLoader;

import com.mx.quavefen.ugckit.UGCKitVideoSelectCover;
import com.mx.welvilor.activity.ActivityBase;
import com.next.innovation.takatak.R;

/**
 * The publisher's cover picker: shows the video of "key_video_editer_path" with the cover's start
 * "video_select_cover" (ms) chosen; its right button answers that start, as dragged on the
 * timeline, and "cover_path", a JPEG of the frame there.
 */
public class TCVideoSelectCoverActivity extends ActivityBase {
    public UGCKitVideoSelectCover selectCover;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoPath = getIntent().getStringExtra("key_video_editer_path");
        // Without a path the screen closes before any layout is set, so selectCover stays null.
        if (TextUtils.isEmpty(videoPath)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_video_select_cover);
        selectCover = findViewById(R.id.select_cover_layout);
        selectCover.getTitleBar().setOnLeftClickListener(v -> finish());
        selectCover.getTitleBar().setOnRightClickListener(v -> {
            // Saves the current cover frame to a fresh output path; the returned path is what goes
            // back as cover_path.
            String coverPath = ImageLoader.saveCover(selectCover.getCoverFrame(), ImageLoader.createOutputPath());
            setResult(RESULT_OK, new Intent()
                    .putExtra("video_select_cover", selectCover.clipStartTimeMs)
                    .putExtra("cover_path", coverPath));
            finish();
        });
        // A missing start defaults to 0 ms.
        selectCover.setVideoPath(videoPath, getIntent().getLongExtra("video_select_cover", 0L));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because onDestroy also runs after the early finish, when no layout was set.
        if (selectCover != null) {
            selectCover.release();
        }
    }
}
