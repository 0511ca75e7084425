/*
 * A video trimming strip: it shows a row of thumbnails with a draggable handle on each side that
 * picks a clip range, and a duration label above. setVideoPath opens a MediaMetadataRetriever and
 * reads the duration, then asks for a new layout. onMeasure turns that duration into a
 * milliseconds-per-pixel scale and places the handles. The first draw with no frames starts a
 * chain of background tasks that load one scaled thumbnail each. Touch moves keep the handles
 * inside the min and max clip lengths, and the range goes to the listener when the finger lifts.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.mx.welvilor.utils.ActivityUtils;

import com.next.innovation.takatak.R;

import java.util.ArrayList;
import java.util.Locale;

public class VideoTimelineView extends View {
   public static final String TAG = VideoTimelineView.class.getSimpleName();
   /**
    * Static, so frame extraction and release in every instance of this view wait on the same
    * monitor.
    */
   public static final Object lock = new Object();

   public ArrayList<Bitmap> frames = new ArrayList<>();
   public int frameCount = 10;
   public int frameWidth;
   public int frameHeight;
   /**
    * Set to durationMs / frameCount, so it holds milliseconds; doInBackground multiplies by 1000
    * to get the microseconds getFrameAtTime expects. For a 10000 ms video with 10 frames it is
    * 1000, and frame 3 is read at 3,000,000 µs.
    */
   public long frameIntervalUs;
   public AsyncTask<Integer, Integer, Bitmap> frameLoadTask;
   public MediaMetadataRetriever retriever;
   public long durationMs;
   public long clipMaxTimeMs = 5000;//5秒
   public long clipMinTimeMs = 200;
   public OnChangeListener onChangeListener;

   public Bitmap leftSlider = BitmapFactory.decodeResource(getResources(), R.drawable.ic_clip_slider_left);

   public Bitmap rightSlider = BitmapFactory.decodeResource(getResources(), R.drawable.ic_clip_slider_right);

   public int handleWidth = ActivityUtils.dpToPx(16.0F);
   public int borderWidth = ActivityUtils.dpToPx(2.0F);
   public int textSize = ActivityUtils.spToPx(14.0F);
   public Paint handlePaint;
   public Paint maskPaint;
   public Paint textPaint;
   public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

   public float progressX;
   /**
    * Inner edges of the handles in view pixels. The frames run from handleWidth to handleWidth +
    * contentWidth, and a time is (x - handleWidth) * msPerPixel.
    */
   public float leftX;
   public float rightX;
   public float contentWidth;
   public float contentHeight;
   /**
    * For example, a 10000 ms video over 1000 px of content gives 10 ms per pixel.
    */
   public float msPerPixel;

   public float lastTouchX;
   /**
    * 0 means no drag. ACTION_DOWN sets it and ACTION_UP or ACTION_CANCEL clears it.
    */
   public int dragMode;
   private final int DRAG_LEFT = 1;
   private final int DRAG_RIGHT = 2;
   private final int DRAG_CENTER = 3;

   public VideoTimelineView(Context context, AttributeSet attrs) {
      super(context, attrs);
      handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      handlePaint.setStyle(Paint.Style.FILL);
      handlePaint.setColor(0xfff9293f);
      maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      maskPaint.setStyle(Paint.Style.FILL);
      maskPaint.setColor(getResources().getColor(R.color.black_a20));
      textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      textPaint.setStyle(Paint.Style.FILL);
      textPaint.setTextSize(textSize);
      textPaint.setColor(0xffffffff);
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // One handle width is kept free on each side, so the handles sit outside the thumbnails.
      contentWidth = getMeasuredWidth() - handleWidth * 2;
      contentHeight = getMeasuredHeight() - borderWidth * 2 - textSize;
      msPerPixel = (float) durationMs / contentWidth;

      // The order matters: max gets its default, then is capped at the duration, and then min is
      // kept at or below max. So a 3000 ms video gives max 3000 and min 200.
      if (clipMaxTimeMs <= 0) {
         clipMaxTimeMs = 5000;
      }

      if (clipMaxTimeMs > durationMs) {
         clipMaxTimeMs = durationMs;
      }

      if (clipMinTimeMs <= 0) {
         clipMinTimeMs = 200;
      }

      if (clipMinTimeMs > clipMaxTimeMs) {
         clipMinTimeMs = clipMaxTimeMs;
      }

      // Each measure resets the selection to start at 0 and span clipMaxTimeMs. At 10 ms/px, 5000
      // ms gives rightX = 500 + handleWidth.
      leftX = handleWidth;
      rightX = (float) clipMaxTimeMs / msPerPixel + handleWidth;

      // The handle bitmaps leave out the text strip, because they are drawn from y = textSize.
      int height = getMeasuredHeight() - textSize;
      if (leftSlider.getWidth() != handleWidth || leftSlider.getHeight() != height) {
         leftSlider = Bitmap.createScaledBitmap(leftSlider, handleWidth, height, true);
      }
      if (rightSlider.getWidth() != handleWidth || rightSlider.getHeight() != getMeasuredHeight()) {
         rightSlider = Bitmap.createScaledBitmap(rightSlider, handleWidth, height, true);
      }
   }

   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      int w = getMeasuredWidth();
      int h = getMeasuredHeight();

      // Loading starts only when there are no frames and no task. loadFrame returns at once
      // without a retriever, so later draws try again.
      if (frames.isEmpty() && frameLoadTask == null) {
         loadFrame(0);
      } else {
         for (int i = 0; i < frames.size(); i++) {
            Bitmap bitmap = frames.get(i);
            if (bitmap != null) {
               // Frames are placed by their list index, which is why loadFrame adds them in order.
               canvas.drawBitmap(bitmap, handleWidth + frameWidth * i, borderWidth + textSize, bitmapPaint);
            }
         }
      }

      // The progress line is drawn only inside the selection, half a border wide.
      if (progressX >= leftX && progressX <= rightX) {
         canvas.drawRect(progressX, textSize, progressX + borderWidth / 2, h, handlePaint);
      }
      // The dim masks cover the handle areas as well, and the handle bitmaps drawn after them sit
      // on top.
      canvas.drawRect(0, textSize, leftX, h, maskPaint);
      canvas.drawRect(rightX, textSize, w, h, maskPaint);

      canvas.drawBitmap(leftSlider, leftX - handleWidth, textSize, bitmapPaint);
      canvas.drawBitmap(rightSlider, rightX, textSize, bitmapPaint);

      canvas.drawRect(leftX, textSize, rightX, textSize + borderWidth, handlePaint);
      canvas.drawRect(leftX, h - borderWidth, rightX, h, handlePaint);

      // For example, 500 px between the handles at 10 ms/px shows "5.0s".
      float duration = (rightX - leftX) * msPerPixel / 1000;
      String durationText = String.format(Locale.getDefault(), "%.1fs", duration);
      Paint.FontMetrics metrics = textPaint.getFontMetrics();
      // Measured so the label ends at the outer edge of the right handle.
      float textWidth = textPaint.measureText(durationText);
      // text is vertically centred in the strip above the frames
      canvas.drawText(durationText, rightX + handleWidth - textWidth,
              (Math.abs(metrics.ascent) - metrics.descent) / 2 + textSize / 2, textPaint);
   }

   @Override
   public boolean onTouchEvent(MotionEvent ev) {
      float x = ev.getX();
      switch (ev.getAction()) {
         case MotionEvent.ACTION_DOWN: {
            // Returning false here means no later events of this gesture come to the view.
            if (retriever == null) {
               return false;
            }

            lastTouchX = x;
            // The left hit zone is 1.5 handle widths to the left of leftX, and the right zone is
            // 1.5 widths to the right of rightX. Left is tested first, so it wins if the zones
            // overlap. A touch between the handles drags both, and a touch anywhere else leaves
            // dragMode at 0.
            if (x < leftX - handleWidth * 1.5f || x > leftX) {
               if (x < rightX || x > rightX + handleWidth * 1.5f) {
                  if (x > leftX && x < rightX) {
                     dragMode = DRAG_CENTER;
                  }
               } else {
                  dragMode = DRAG_RIGHT;
               }
            } else {
               dragMode = DRAG_LEFT;
            }
            invalidate();
            if (onChangeListener != null) {
               onChangeListener.onDragStart();
            }
            break;
         }

         case MotionEvent.ACTION_MOVE: {
            // dx is measured from the previous event, so each move adds only its own step.
            float dx = x - lastTouchX;
            if (dragMode == DRAG_LEFT) {
               leftX += dx;
               // Checks run in order: content start first, then the max span, then the min span.
               // With rightX 600, 10 ms/px, max 5000 and min 200, leftX stays between 100 and 580.
               if (leftX < handleWidth) {
                  leftX = handleWidth;
               } else if (leftX < rightX - (float) clipMaxTimeMs / msPerPixel) {
                  leftX = rightX - (float) clipMaxTimeMs / msPerPixel;
               } else if (leftX > rightX - (float) clipMinTimeMs / msPerPixel) {
                  leftX = rightX - (float) clipMinTimeMs / msPerPixel;
               }
            } else if (dragMode == DRAG_RIGHT) {
               rightX += dx;
               // Same as the left handle but mirrored: content end first, then max span, then min
               // span.
               if (rightX > contentWidth + handleWidth) {
                  rightX = contentWidth + handleWidth;
               } else if (rightX > leftX + (float) clipMaxTimeMs / msPerPixel) {
                  rightX = leftX + (float) clipMaxTimeMs / msPerPixel;
               } else if (rightX < leftX + (float) clipMinTimeMs / msPerPixel) {
                  rightX = leftX + (float) clipMinTimeMs / msPerPixel;
               }
            } else if (dragMode == DRAG_CENTER) {
               leftX += dx;
               rightX += dx;
               // Whatever overshoots is pushed back on both edges, so the width stays the same. If
               // leftX lands 30 px before handleWidth, rightX also moves 30 px right.
               if (leftX < handleWidth) {
                  rightX = handleWidth - leftX + rightX;
                  leftX = handleWidth;
               } else if (rightX > contentWidth + handleWidth) {
                  leftX = leftX - (rightX - contentWidth - handleWidth);
                  rightX = contentWidth + handleWidth;
               }
            }
            lastTouchX = x;
            invalidate();
            break;
         }

         case MotionEvent.ACTION_CANCEL:
         case MotionEvent.ACTION_UP: {
            // The drag state is reset before the final range is reported.
            dragMode = 0;
            lastTouchX = 0;
            invalidate();
            if (onChangeListener != null) {
               onChangeListener.onRangeChanged(getClipStartTimeMs(), getClipEndTimeMs());
            }
            break;
         }
      }
      // Once the down event is taken, every later event is consumed.
      return true;
   }

   @Override
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      release();
   }

   public final void loadFrame(int index) {
      if (retriever == null) {
         return;
      }
      if (index == 0) {
         // Sizes are fixed when the chain starts, so every thumbnail in the chain uses the same
         // size. Adding 0.5 rounds the width: 1000 px over 10 frames gives 100.
         frameWidth = (int) (contentWidth / frameCount + 0.5f);
         frameHeight = (int) contentHeight;
         frameIntervalUs = durationMs / frameCount;
      }
      // Each task loads one frame, and its onPostExecute starts the next. So only one task runs at
      // a time, and frames are added in index order.
      frameLoadTask = new AsyncTask<Integer, Integer, Bitmap>() {
         @Override
         protected Bitmap doInBackground(Integer... integers) {
            int i = integers[0];
            Bitmap bitmap = null;
            if (!isCancelled()) {
               try {
                  // Holding the lock stops release from freeing the retriever during extraction.
                  // The null check is repeated here because release may have cleared it.
                  synchronized (lock) {
                     if (retriever == null || isCancelled()) {
                        return null;
                     }
                     bitmap = retriever.getFrameAtTime(frameIntervalUs * i * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                  }

                  if (isCancelled()) {
                     return null;
                  }

                  if (bitmap != null) {
                     Bitmap result = Bitmap.createBitmap(frameWidth, frameHeight, bitmap.getConfig());
                     Canvas canvas = new Canvas(result);
                     float scaleX = (float) frameWidth / bitmap.getWidth();
                     float scaleY = (float) frameHeight / bitmap.getHeight();
                     // Taking the larger scale fills the whole cell and crops the overflow. A
                     // 1920x1080 frame in a 100x160 cell gives scale 0.148, a drawn size of
                     // 284x160, and a left offset of -92.
                     float scale = scaleX > scaleY ? scaleX : scaleY;
                     int w = (int) (bitmap.getWidth() * scale);
                     int h = (int) (bitmap.getHeight() * scale);
                     Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                     int left = (frameWidth - w) / 2;
                     int top = (frameHeight - h) / 2;
                     Rect destRect = new Rect(left, top, left + w, top + h);
                     canvas.drawBitmap(bitmap, srcRect, destRect, null);
                     // The full-size source frame is freed once it has been copied into the cell.
                     bitmap.recycle();
                     return result;
                  }
               } catch (Exception e) {
                  Log.e(TAG, "load frame exception", e);
               }
            }
            // This is null when extraction failed or was cancelled. A null is still added after a
            // failure, and onDraw skips it, so later frames keep their slots.
            return bitmap;
         }

         @Override
         protected void onPostExecute(Bitmap bitmap) {
            if (!isCancelled()) {
               frames.add(bitmap);
               invalidate();
               // The chain stops after index frameCount - 1.
               if (index < frameCount - 1) {
                  loadFrame(index + 1);
               }
            }
         }
      };
      frameLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, index);
   }

   public void release() {
      // Runs under the lock, so it can't overlap an extraction in progress.
      synchronized (lock) {
         try {
            if (retriever != null) {
               retriever.release();
               retriever = null;
            }
         } catch (Exception e) {
            Log.e(TAG, "MediaMetadataRetriever release exception", e);
         }
      }

      for (int i = 0; i < frames.size(); i++) {
         Bitmap bitmap = frames.get(i);
         if (bitmap != null) {
            bitmap.recycle();
         }
      }
      frames.clear();
      // The task is cancelled, so its onPostExecute adds nothing and doesn't start the next frame.
      if (frameLoadTask != null) {
         frameLoadTask.cancel(true);
         frameLoadTask = null;
      }
   }

   public long getClipStartTimeMs() {
      // Negative results from float error are clamped to 0.
      long time = (long) ((leftX - handleWidth) * msPerPixel);
      if (time < 0) {
         return 0;
      } else {
         return time;
      }
   }

   public long getClipEndTimeMs() {
      long time = (long) ((rightX - handleWidth) * msPerPixel);
      // An end at or past the duration is reported 5 ms before it. For 8000 ms that is 7995.
      if (time >= durationMs) {
         return durationMs - 5;
      } else {
         return time;
      }
   }

   //-------------------------------setter getter---------------------------------//

   public void setOnChangeListener(OnChangeListener onChangeListener) {
      this.onChangeListener = onChangeListener;
   }

   public void setVideoPath(String path) {
      // Clearing frames and frameLoadTask lets the next onDraw start loading for the new video.
      release();
      retriever = new MediaMetadataRetriever();
      try {
         retriever.setDataSource(path);
         String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
         // If this fails, the error is logged and durationMs keeps its previous value.
         durationMs = Long.parseLong(duration);
      } catch (Exception e) {
         Log.e(TAG, "get video duration exception", e);
      }
      // Measuring again works out the scale and clip limits for the new duration.
      requestLayout();
      invalidate();
   }

   /**
    * The value is checked and clamped only in onMeasure, so it takes effect on the next layout,
    * such as the one setVideoPath requests.
    */
   public void setClipMaxTimeMs(long clipMaxTimeMs) {
      this.clipMaxTimeMs = clipMaxTimeMs;
   }

   public void setClipMinTimeMs(long clipMinTimeMs) {
      this.clipMinTimeMs = clipMinTimeMs;
   }

   public void setFramePreviewCount(int frameCount) {
      // loadFrame reads this when it sizes the chain and when it decides whether to go on, so a
      // change during loading changes where the chain stops.
      this.frameCount = frameCount;
   }

   /**
    * onDragStart fires on every touch down while a video is set. onRangeChanged fires on up or
    * cancel with the clip start and end in milliseconds.
    */
   public interface OnChangeListener {
      void onRangeChanged(long startTimeMs, long endTimeMs);

      void onDragStart();
   }
}
