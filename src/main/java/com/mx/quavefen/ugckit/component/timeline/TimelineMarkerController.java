/*
 * Marks where time effects apply, as translucent bars over the progress bar scaled to the video's
 * duration. startMark opens a mark at the progress controller's current time. onProgress stretches
 * that mark as playback moves, and finishMark closes it. Only one mark grows at a time, and
 * setProgressController must be called first, or marks start at 0 and nothing is drawn.
 */
package com.mx.quavefen.ugckit.component.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The marks of time effects on the timeline: a mark starts at the playhead and grows with it
 * until it is finished; each is drawn over its part of the progress bar.
 */
public class TimelineMarkerController extends View {
    /** A marked span (ms) of a time effect and the effect's list position. */
    public static class MarkInfo {
        public long startTime;
        public long endTime;
        public int labelRes;
        public int mode;
        private final int position;

        public MarkInfo(long startTime, int labelRes, int position, int mode) {
            this.startTime = startTime;
            // A new mark starts with zero length until progress moves it.
            this.endTime = startTime;
            this.labelRes = labelRes;
            this.position = position;
            this.mode = mode;
        }

        public int getPosition() {
            return position;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof MarkInfo)) {
                return false;
            }
            MarkInfo other = (MarkInfo) o;
            // labelRes is left out, so two marks that differ only in label count as equal.
            return startTime == other.startTime && endTime == other.endTime && mode == other.mode && position == other.position;
        }

        @Override
        public int hashCode() {
            return Objects.hash(startTime, endTime, mode, position);
        }
    }

    private final Paint paint = new Paint();
    private final List<MarkInfo> marks = new ArrayList<>();
    private MarkInfo marking;
    private VideoProgressController progress;

    public TimelineMarkerController(Context context) {
        super(context);
        // The top byte is alpha 0x80, so marks are half transparent over the bar.
        paint.setColor(0x80FE2C55);
    }

    /** Lays the marks over [parent], [offset] px below its top. */
    public void attachTo(ViewGroup parent, int offset) {
        // The params make the view match the parent's width, with a height of offset px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, offset);
        parent.addView(this, params);
    }

    void setProgressController(VideoProgressController progress) {
        this.progress = progress;
    }

    public void startMark(int labelRes, int position, int mode) {
        // Without a progress controller the mark starts at 0.
        long now = progress == null ? 0 : progress.getCurrentTimeMs();
        marking = new MarkInfo(now, labelRes, position, mode);
        // Starting a new mark without finishing the last leaves the old one at its current end.
        marks.add(marking);
        invalidate();
    }

    /** Ends the growing mark at the playhead. */
    public void finishMark() {
        if (marking != null && progress != null) {
            // The end never falls before the start; for example starting at 3000 and finishing at
            // 1000 after a seek back leaves a zero-width mark.
            marking.endTime = Math.max(marking.startTime, progress.getCurrentTimeMs());
        }
        marking = null;
        invalidate();
    }

    void onProgress(long timeMs) {
        if (marking != null) {
            marking.endTime = Math.max(marking.startTime, timeMs);
            invalidate();
        }
    }

    public void clearMarks() {
        marks.clear();
        marking = null;
        invalidate();
    }

    public List<MarkInfo> getMarkInfoList() {
        // The list is copied but the MarkInfo objects are shared, so editing one changes the drawn
        // mark.
        return new ArrayList<>(marks);
    }

    public void setMarkInfoList(List<MarkInfo> list) {
        marks.clear();
        // A null list just clears the marks.
        if (list != null) {
            marks.addAll(list);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long duration = progress == null ? 0 : progress.getDuration();
        // With no known duration nothing is drawn, which also avoids dividing by zero.
        if (duration <= 0) {
            return;
        }
        for (MarkInfo mark : marks) {
            // Times are scaled to the view's width, for example a 1000 px view, a 20000 ms video
            // and a mark from 5000 to 8000 gives a bar from 250 to 400 px.
            float left = getWidth() * mark.startTime / (float) duration;
            float right = getWidth() * mark.endTime / (float) duration;
            canvas.drawRect(left, 0, right, getHeight(), paint);
        }
    }
}
