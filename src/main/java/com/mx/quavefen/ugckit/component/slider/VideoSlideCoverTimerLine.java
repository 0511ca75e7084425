/*
 * Shows a strip of thumbnails taken from a video, with a draggable highlighted frame that picks a
 * clip start time for cover selection. setVideoPath opens a MediaMetadataRetriever and reads the
 * duration, and onMeasure turns that duration into a milliseconds-per-pixel scale. The first
 * onDraw with no thumbnails calls loadFrame, which extracts thumbnails one at a time on a thread
 * pool; each finished task appends its bitmap and starts the next. Dragging moves cursorX and
 * previews that time on the adapter's player, and releasing writes the clip range into the cover
 * and replays it. Background tasks share the retriever under LOCK.
 */
package com.mx.quavefen.ugckit.component.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import b.a.c.d.CoverSelectAdapter;

import com.mx.quavefen.ugckit.UGCKitVideoSelectCover;
import com.mx.quavefen.ugckit.editer.CoverPlayer;
import com.mx.quavefen.ugckit.editer.VideoEditerSDK;
import com.mx.welvilor.App;
import com.mx.welvilor.utils.ActivityUtils;

import java.util.ArrayList;

/**
 * 数据时间轴
 */
public class VideoSlideCoverTimerLine extends View {
    public static final String TAG = VideoSlideCoverTimerLine.class.getSimpleName();
    /**
     * Static, so retriever use is serialised across all instances: release never runs while a
     * background task is inside getFrameAtTime.
     */
    public static final Object LOCK = new Object();

    public OnChangeListener listener;

    private static final int STATE_SCORLL = 1;
    private static final int STATE_NONE = 0;
    public int dragState;
    public float cursorX;          // 游标位置
    public float lastTouchX;
    public float timelineWidth;    // 时间轴长度
    public float timelineHeight;   // 时间轴高度
    /**
     * Worked example: a 16000 ms video over an 800 px timeline gives 20 ms per pixel.
     */
    public float msPerPixel;       // 每个像素对应多少毫秒

    public int verticalPadding;   // 视频时间轴距离边框距离
    public int horizontalPadding;   // 视频时间轴距离边框距离
    public Paint cursorPaint;      // 选取框画笔
    public Paint backgroundPaint;  // 背景画笔
    public Paint framePaint;       // 帧画笔

    public int frameWidth;             // 帧图宽度
    public int frameHeight;            // 帧图高度
    public long durationMs;            // 视频总时长
    public long frameTimeStepMs;       // 每帧图间隔时间
    public int frameCount = 8;         // 帧总数
    /**
     * Zero means nothing is pending, so a requested start of 0 leaves the cursor where it is;
     * onDraw applies the value once frames exist and then resets it.
     */
    public long pendingClipStartMs = 0;// 待应用的剪辑开始时间

    public final ArrayList<Bitmap> frames = new ArrayList<>();
    public MediaMetadataRetriever retriever;
    /**
     * Holds only the latest task in the chain; cancelling it stops the chain because onPostExecute
     * skips the next load when cancelled.
     */
    public AsyncTask<Integer, Integer, Bitmap> loadTask;

    /**
     * 开始位置改变 回调类
     */
    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 开始位置改变 回调接口
     */
    public interface OnChangeListener {

    }

    public VideoSlideCoverTimerLine(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        verticalPadding = ActivityUtils.dp2px(2);
        horizontalPadding = ActivityUtils.dp2px(16);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setColor(Color.argb(255, 255, 255, 255));
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.argb(179, 0, 0, 0));

    }

    /**
     * 设置单个预览封面预览帧数
     */
    public void setFramePreviewCount(int num) {
        frameCount = num;
    }

    /**
     * 释放
     */
    public void releaseResources() {
        int i;
        synchronized (LOCK) {
            try {
                if (retriever != null) {
                    retriever.release();
                    // A null retriever makes pending tasks return null and later loadFrame calls
                    // return early.
                    retriever = null;
                }
            } catch (Exception e) {
                Log.e(TAG, "MediaMetadataRetriever release exception", e);
            }
        }
        for (i = 0; i < frames.size(); i++) {
            Bitmap b = frames.get(i);
            if (b != null) {
                b.recycle();
            }
        }
        frames.clear();
        // cancel(true) may interrupt the worker; isCancelled checks around extraction make a
        // cancelled task discard its frame.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * 设置视频地址
     */
    public void setVideoPath(String path) {
        releaseResources();
        retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // extractMetadata returning null makes parseLong throw, so durationMs keeps its
            // previous value while the retriever stays open.
            durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            Log.e(TAG, "get video duration exception", e);
        }
        // The redraw finds no frames and no task, which starts thumbnail loading.
        invalidate();
    }

    /**
     * 设置剪辑时间
     */
    public void setClipStartTimeMs(long timeMS) {
        // Only stored here, because placing the cursor needs msPerPixel and loaded frames.
        pendingClipStartMs = timeMS;
    }

    /**
     * 获取剪辑开始时间
     */
    public long getClipStartTimeMs() {
        // Inverse of the onDraw mapping: at 20 ms/px with 48 px padding, cursorX 148 gives 2000
        // ms; negative results clamp to 0.
        long time = (long) (msPerPixel * (cursorX - horizontalPadding));
        return time < 0 ? 0 : time;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseResources();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs once per video: loadTask stays non-null after the chain starts, until
        // releaseResources clears it.
        if (frames.isEmpty() && loadTask == null) {
            loadFrame(0);
            return;
        }
        // 画视频帧
        for (int i = 0; i < frames.size(); i++) {
            Bitmap bitmap = frames.get(i);
            if (bitmap == null) {
                continue;
            }
            // Thumbnail i sits at horizontalPadding + i * frameWidth, side by side.
            int offsetX = horizontalPadding + i * frameWidth;
            canvas.drawBitmap(bitmap, offsetX, verticalPadding, framePaint);
        }
        // 画背景
        float round = ActivityUtils.dp2px(2);
        // Translucent black over eight frame widths dims every thumbnail so the cursor frame drawn
        // afterwards stands out.
        canvas.drawRect(horizontalPadding, verticalPadding, horizontalPadding + frameWidth * 8,
            verticalPadding + frameHeight, backgroundPaint);

        // 画选取框
        if (frames != null && frames.size() > 0) {
            if (pendingClipStartMs > 0) {
                // Example: 2000 ms at 20 ms/px with 48 px padding puts cursorX at 148.
                cursorX = pendingClipStartMs / msPerPixel + horizontalPadding;
                pendingClipStartMs = 0;
            }
            // Picks the thumbnail shown inside the cursor, clamped to 0..7; cursorX 148 with
            // frameWidth 100 picks index 1. No cursor is drawn until that frame has loaded.
            int second = (int) (cursorX / frameWidth);
            if (second < 0) {
                second = 0;
            }
            if (second >= 8) {
                second = 7;
            }
            if (frames != null && frames.size() > second) {
                Bitmap bitmap = frames.get(second);
                if (bitmap != null) {
                    // The white rounded rectangle, a little larger than the thumbnail, forms the
                    // border under the thumbnail drawn next.
                    canvas.drawRoundRect(cursorX - round,
                        verticalPadding - round,
                        cursorX + bitmap.getWidth() + round,
                        verticalPadding + bitmap.getHeight() + bitmap.getWidth() + round,
                        round, round, cursorPaint);
                    canvas.drawBitmap(bitmap, cursorX, verticalPadding, framePaint);
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 初始值
        timelineWidth = getMeasuredWidth() - horizontalPadding * 2;
        timelineHeight = getMeasuredHeight() - verticalPadding * 2;
        msPerPixel = durationMs / timelineWidth;
        // Every measure pass puts the cursor back at the start of the strip.
        cursorX = horizontalPadding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentTouchX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on DOWN means no further events of this gesture arrive.
                if (retriever == null) {
                    return false;
                }
                lastTouchX = currentTouchX;
                // A drag starts only when the touch lands inside the cursor's frame, from cursorX
                // to cursorX + frameWidth.
                if (currentTouchX >= cursorX && currentTouchX <= cursorX + frameWidth) {
                    dragState = STATE_SCORLL;
                }
                invalidate();
                if (listener != null) {
                    // The listener must be a CoverSelectAdapter; the cast reaches the cover's
                    // player, which is paused while the user picks.
                    UGCKitVideoSelectCover cover = ((CoverSelectAdapter) listener).cover;
                    cover.player.pause();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = currentTouchX - lastTouchX;
                if (dragState == STATE_SCORLL) {
                    cursorX += delta;
                    if (cursorX < horizontalPadding) {
                        cursorX = horizontalPadding;
                    }
                    // The rightmost position, seven frame widths past the padding, keeps the
                    // cursor frame inside the eight-frame strip.
                    if (cursorX > horizontalPadding + frameWidth * 7) {
                        cursorX = horizontalPadding + frameWidth * 7;
                    }
                    if (listener != null) {
                        long clipStartTime = getClipStartTimeMs();
                        CoverPlayer player = ((CoverSelectAdapter) listener).cover.player;
                        if (player != null) {
                            player.previewAtTime(clipStartTime);
                        }
                    }
                }
                lastTouchX = currentTouchX;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragState = STATE_NONE;
                lastTouchX = 0;
                invalidate();
                if (listener != null) {
                    final long clipStartTime = getClipStartTimeMs();
                    CoverSelectAdapter adapter = (CoverSelectAdapter) listener;
                    UGCKitVideoSelectCover cover = adapter.cover;
                    VideoEditerSDK clipInfo = cover.clipInfo;
                    if (clipInfo != null) {
                        // The clip keeps the cover's fixed clipDurationMs, so duration always
                        // equals clipDurationMs.
                        long endTime = cover.clipDurationMs + clipStartTime;
                        // Example: a start of 2000 ms with clipDurationMs 3000 gives cutEndTime
                        // 5000.
                        clipInfo.cutStartTime = clipStartTime;
                        clipInfo.cutEndTime = endTime;
                        clipInfo.duration = endTime - clipStartTime;
                    }
                    final CoverPlayer player = adapter.cover.player;
                    if (player != null) {
                        player.playRequested = true;
                        // Computed the same way as above so playback covers exactly the committed
                        // range, even when clipInfo is null.
                        final long endTime = adapter.cover.clipDurationMs + clipStartTime;
                        // 稍后播放选中的片段
                        App.mainHandler.postDelayed(() -> player.playRange(clipStartTime, endTime), 50L);
                    }
                    adapter.cover.clipStartTimeMs = clipStartTime;
                }
                break;
            default:
                break;
        }
        return true;
    }

    // 异步生成帧图缩略图
    public final void loadFrame(final int position) {
        if (retriever == null) {
            return;
        }
        // Sizes are fixed at index 0 and reused by later tasks: 800 px and 8 frames give
        // frameWidth 100 (the +0.5 rounds) and, for 16 s, a 2000 ms step.
        if (position == 0) {
            frameWidth = (int) (timelineWidth / frameCount + 0.5f);
            frameHeight = (int) timelineHeight;
            frameTimeStepMs = durationMs / frameCount;
        }

        loadTask = new AsyncTask<Integer, Integer, Bitmap>() {
            private int index = 0;

            @Override
            protected Bitmap doInBackground(Integer... params) {
                index = params[0];
                if (isCancelled()) {
                    return null;
                }
                Bitmap bitmap = null, frame = null;
                try {
                    synchronized (LOCK) {
                        if (retriever == null || isCancelled()) {
                            return null;
                        }
                        // getFrameAtTime takes microseconds, hence the factor 1000: index 3 with a
                        // 2000 ms step asks for 6,000,000 us, taking the nearest sync frame.
                        frame = retriever.getFrameAtTime(frameTimeStepMs * index * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    }
                    if (isCancelled()) {
                        return null;
                    }
                    if (frame != null) {
                        bitmap = Bitmap.createBitmap(frameWidth, frameHeight, frame.getConfig());
                        Canvas canvas = new Canvas(bitmap);
                        float widthRatio = 1f * frameWidth / frame.getWidth();
                        float heightRatio = 1f * frameHeight / frame.getHeight();
                        // The larger ratio scales the frame to cover the whole cell, and overflow
                        // is trimmed evenly: a 1920x1080 frame in a 100x80 cell becomes about 142
                        // wide, with left at -21.
                        float scale = widthRatio > heightRatio ? widthRatio : heightRatio;
                        int thumbnailW = (int) (frame.getWidth() * scale);
                        int thumbnailH = (int) (frame.getHeight() * scale);
                        Rect src = new Rect(0, 0, frame.getWidth(), frame.getHeight());
                        int left = (frameWidth - thumbnailW) / 2;
                        int top = (frameHeight - thumbnailH) / 2;
                        Rect dest = new Rect(left, top, left + thumbnailW,
                            top + thumbnailH);
                        canvas.drawBitmap(frame, src, dest, null);
                        frame.recycle();
                    }
                } catch (Exception e) {
                    // On an exception the unscaled frame, or null, is returned instead of the
                    // cell.
                    bitmap = frame;
                    Log.e(TAG, "load frame exception", e);
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (!isCancelled()) {
                    // Null results are added too, keeping list positions equal to frame indices;
                    // onDraw skips them.
                    frames.add(bitmap);
                    invalidate();

                    // The next load starts only after this one finishes, so frames arrive in order
                    // and the chain ends at frameCount.
                    if (index < frameCount - 1) {
                        loadFrame(index + 1);
                    }
                }
            }
        };
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position);
    }
}
