/*
 * Builds a timeline from the session's thumbnails and a seek bar driven by a
 * VideoProgressController sized to the edited length. Preview progress moves the playhead, while a
 * user drag pauses the player, moves the playhead and shows the frame at that time.
 * setVideoEditerSDK and setPlayerManagerKit must both come before initViews, which reads the
 * thumbnails and registers with the player.
 */
package com.mx.quavefen.ugckit.module.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.mx.quavefen.ugckit.component.timeline.VideoProgressController;
import com.mx.quavefen.ugckit.editer.CoverPlayer;
import com.mx.quavefen.ugckit.editer.VideoEditerSDK;
import com.next.innovation.takatak.R;

/** The video's thumbnails in a row with the playhead over them; dragging it shows that frame. */
public class TimeLineView extends FrameLayout {
    public interface OnTimeLineListener {
        void onTimeChanged(long timeMs);
    }

    private VideoEditerSDK editerSDK;
    private CoverPlayer player;
    private VideoProgressController progressController;

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.time_line_view, this);
    }

    public void setVideoEditerSDK(VideoEditerSDK sdk) {
        editerSDK = sdk;
    }

    public void setPlayerManagerKit(CoverPlayer player) {
        this.player = player;
    }

    public void initViews() {
        LinearLayout thumbs = findViewById(R.id.timeline_thumbnails);
        // Each thumbnail gets zero width and weight 1, so they share the row evenly; 10 thumbnails
        // each take a tenth.
        for (Bitmap bitmap : editerSDK.thumbnailList) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(bitmap);
            thumbs.addView(image, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        SeekBar bar = findViewById(R.id.timeline_progress);
        progressController = new VideoProgressController(bar, this, editerSDK.getVideoDuration());
        // Starts at the current preview time, so opening the view keeps the position.
        progressController.setCurrentTimeMs(editerSDK.getPlayTime());
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags are acted on; the controller's own setProgress also fires this
                // callback and would otherwise feed back into previewAtTime.
                if (fromUser) {
                    progressController.setCurrentTimeMs(progress);
                    player.previewAtTime(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing on touch stops progress callbacks from moving the bar under the finger.
                player.pausePlay();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Progress from the player moves the playhead through the controller, which also clamps it
        // to the bar's range.
        player.addListener(progress -> progressController.setCurrentTimeMs(progress));
    }

    public VideoProgressController getVideoProgressController() {
        return progressController;
    }
}
