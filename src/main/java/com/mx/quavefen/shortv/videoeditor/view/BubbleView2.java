/*
 * Draws one subtitle as a bitmap on a floating layer and keeps its TCSubtitleInfo2 in step with
 * the layer's geometry. setSubtitleInfo renders the info through SubtitleBitmapHelper. The centre
 * and scale setters write each new value back into that same info object whenever one is attached.
 * Turning edit mode on shows a small menu anchored to this view, and its two entries call the
 * edit-time and edit-subtitle listeners and then close the menu.
 */
package com.mx.quavefen.shortv.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mx.quavefen.shortv.videoeditor.bean.TCSubtitleInfo2;
import com.mx.quavefen.shortv.videoeditor.helper.SubtitleBitmapHelper;
import com.mx.quavefen.ugckit.component.floatlayer.FloatLayerView;
import com.mx.welvilor.view.popup.CommonPopup;

import video.editor.app.res.Ids;
import video.editor.app.res.Layouts;

public class BubbleView2 extends FloatLayerView implements CommonPopup.OnViewCreatedListener {
  /**
   * Null until setSubtitleInfo is given a value, and every geometry setter skips the write-back
   * while it is null.
   */
  @Nullable
  private TCSubtitleInfo2 subtitleInfo;
  private long startTime;
  private long endTime;
  private CommonPopup popup;
  private OnClickListener editTimeListener;
  private OnClickListener editSubtitleListener;

  public BubbleView2(@NonNull Context context) {
    super(context);
  }

  public BubbleView2(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public BubbleView2(@NonNull Context context,
      @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public long getEndTime() {
    return endTime;
  }

  @Override
  public long getStartTime() {
    return startTime;
  }

  @Nullable
  public TCSubtitleInfo2 getSubtitleInfo() {
    return subtitleInfo;
  }

  @Override
  public void setCenterX(float centerX) {
    super.setCenterX(centerX);
    if (subtitleInfo != null) {
      subtitleInfo.setAlpha(centerX);
    }
  }

  @Override
  public void setCenterY(float centerY) {
    super.setCenterY(centerY);
    if (subtitleInfo != null) {
      subtitleInfo.setOutlineWidth(centerY);
    }
  }

  public void setEditSubtitleListener(OnClickListener editSubtitleListener) {
    this.editSubtitleListener = editSubtitleListener;
  }

  public void setEditTimeListener(OnClickListener editTimeListener) {
    this.editTimeListener = editTimeListener;
  }

  @Override
  public void setEditable(boolean editable) {
    super.setEditable(editable);
    if (editable) {
      if (popup != null && popup.isShowing()) {
        // 已经显示弹出问题返回
        return;
      }
      // A new popup is built each time edit mode turns on while none is showing. This view is the
      // view-created listener, so onViewCreated wires the menu buttons of each new popup.
      popup =
          CommonPopup.create()
              .setContentView(getContext(), Layouts.popup_bubble_layout)
              .setFocusable(true)
              .setBackgroundDim(false)
              .setOutsideTouchable(true)
              .setOnViewCreatedListener(this)
              .apply();
      popup.showAtAnchorView(this, 1, 0, 0, 0);
    }
  }

  public void setSubtitleInfo(@Nullable TCSubtitleInfo2 subtitleInfo) {
    this.subtitleInfo = subtitleInfo;
    // A null info is stored, but nothing is re-rendered and invalidate is not called.
    if (subtitleInfo == null) {
      return;
    }
    // The caller's object is changed here, because the info is kept by reference.
    if (subtitleInfo.tag == null) {
      subtitleInfo.tag = "";
    }
    // A new helper renders the bitmap on every call, and invalidate then asks for a redraw with
    // it.
    SubtitleBitmapHelper subtitleBitmapHelper = new SubtitleBitmapHelper();
    subtitleBitmapHelper.setInfo(subtitleInfo);
    setImageBitamp(subtitleBitmapHelper.createBitmap());
    invalidate();
  }

  @Override
  public void setTimeRange(long startTime, long endTime) {
    this.startTime = startTime;
    this.endTime = endTime;
  }

  @Override
  public void onViewCreated(View contentView, final CommonPopup popup) {
    // Each entry calls its listener only if one has been set, and dismisses the popup either way.
    contentView.findViewById(Ids.layout_timing).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (editTimeListener != null) {
          editTimeListener.onClick(v);
        }
        popup.dismiss();
      }
    });
    contentView.findViewById(Ids.layout_edit).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (editSubtitleListener != null) {
          editSubtitleListener.onClick(v);
        }
        popup.dismiss();
      }
    });
  }

  @Override
  public void setLayerScaleX(float scaleX) {
    super.setLayerScaleX(scaleX);
    // Scale values are mirrored onto the info's fields, as with the centre setters, so the stored
    // info follows the layer.
    if (subtitleInfo != null) {
      subtitleInfo.scaleX = scaleX;
    }
  }

  @Override
  public void setLayerScaleY(float scaleY) {
    super.setLayerScaleY(scaleY);
    if (subtitleInfo != null) {
      subtitleInfo.scaleY = scaleY;
    }
  }
}
