/*
 * Keeps the playhead's time in ms, clamped to the video's length, and mirrors it on a seek bar
 * whose max is that length. Each new time goes to the one marker controller linked through
 * addMarkerView, which gets this controller back in turn.
 */
package com.mx.quavefen.ugckit.component.timeline;

import android.view.ViewGroup;
import android.widget.SeekBar;

/** The timeline's playhead: the preview's time (ms) on a bar as long as the video; the marks follow it. */
public class VideoProgressController {
    private final SeekBar bar;
    private final ViewGroup parent;
    private final long duration;
    private long currentTimeMs;
    private TimelineMarkerController markers;

    public VideoProgressController(SeekBar bar, ViewGroup parent, long duration) {
        this.bar = bar;
        this.parent = parent;
        this.duration = duration;
        // A zero or negative length would leave the bar with no range, so its max is at least 1;
        // the bar takes an int, so the length is cast.
        bar.setMax((int) Math.max(duration, 1));
    }

    public long getCurrentTimeMs() {
        return currentTimeMs;
    }

    public void setCurrentTimeMs(long timeMs) {
        // Clamps into 0..duration; with duration 10000, -50 becomes 0 and 12000 becomes 10000,
        // before the bar and the markers see it.
        currentTimeMs = Math.max(0, Math.min(timeMs, duration));
        bar.setProgress((int) currentTimeMs);
        if (markers != null) {
            markers.onProgress(currentTimeMs);
        }
    }

    public long getDuration() {
        return duration;
    }

    public ViewGroup getParentView() {
        return parent;
    }

    public void addMarkerView(TimelineMarkerController controller) {
        markers = controller;
        controller.setProgressController(this);
    }
}
