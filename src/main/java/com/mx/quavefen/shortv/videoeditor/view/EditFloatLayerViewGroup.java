/*
 * Wraps a float-layer container and its delete-button images in one inflated layout, and sits
 * between that container and an outer click listener. The container reports clicks here. A click
 * on a FloatLayerView is remembered as the selection, and every click, of any view, is passed on
 * to the listener set through setOnViewClickListener. Removing a layer takes it out of the info
 * list, the container's layer list and its view tree together, and resets the container's
 * selection.
 */
package com.mx.quavefen.shortv.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mx.quavefen.ugckit.component.floatlayer.FloatLayerInfo;
import com.mx.quavefen.ugckit.component.floatlayer.FloatLayerView;
import com.mx.quavefen.ugckit.component.floatlayer.TypefaceSubtitleInfo;

import com.mx.quavefen.ugckit.component.floatlayer.FloatLayerViewGroup;
import com.next.innovation.takatak.R;

import java.util.ArrayList;
import java.util.List;

public class EditFloatLayerViewGroup extends FrameLayout implements FloatLayerViewGroup.OnViewClickListener,
        FloatLayerViewGroup.TouchEventListener {

    public Context context;

    public View rootView;
    public View subtitleDelContainer;
    public ImageView subtitleDelBg;
    public ImageView subtitleDel;
    public FloatLayerViewGroup bubbleContainer;

    public FloatLayerView selectedView;

    public FloatLayerViewGroup.OnViewClickListener viewClickListener;
    /**
     * Infos of the layers on screen; removeFloatLayerView drops an entry by equality with the
     * view's info.
     */
    public List<FloatLayerInfo> floatLayerInfos = new ArrayList<>();

    public int index = 0;

    public EditFloatLayerViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        // With attach set to true, inflate returns this view itself, so rootView is this layout
        // and the inflated children can be found by initViews, which must run afterwards.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_edit_float_layer, this, true);
        initViews();
    }

    private void initViews() {
        subtitleDelContainer = findViewById(R.id.iv_subtitle_del_container);
        subtitleDelBg = findViewById(R.id.iv_subtitle_del_bg);
        subtitleDel = findViewById(R.id.iv_subtitle_del);
        bubbleContainer = findViewById(R.id.bubble_container);

        // Registering this view with the container routes its clicks through onFloatLayerClick.
        bubbleContainer.setOnViewClickListener(this);
        bubbleContainer.setTouchEventListener(this);
    }

    @Override
    public void onFloatLayerClick(View targetView) {
        // Views that are not layers still reach the outer listener below, but they leave the
        // selection unchanged.
        if (targetView instanceof FloatLayerView) {
            selectedView = (FloatLayerView) targetView;
        }
        if (viewClickListener != null) {
            viewClickListener.onFloatLayerClick(targetView);
        }
    }

    public void removeFloatLayerView(FloatLayerView v) {
        TypefaceSubtitleInfo floatLayerInfo = null;
        // Only layers whose info is a TypefaceSubtitleInfo are removed; for any other info, or
        // none, the call does nothing.
        if (v.getFloatLayerInfo() instanceof TypefaceSubtitleInfo) {
            floatLayerInfo = (TypefaceSubtitleInfo) v.getFloatLayerInfo();
        }
        if (null != floatLayerInfo) {
            floatLayerInfos.remove(floatLayerInfo);
            if (null != bubbleContainer) {
                // The view is cleared from the container's layerViews list, its selectedIndex and
                // its children together, so the list and the view tree stay in step and no removed
                // layer stays selected.
                bubbleContainer.layerViews.remove(v);
                bubbleContainer.selectedIndex = -1;
                bubbleContainer.removeView(v);
                v.setOnClickListener(null);
                v.setTouchEventListener(null);
            }
        }
    }

    public FloatLayerViewGroup getFloatLayerViewGroup() {
        return bubbleContainer;
    }

    public FloatLayerView getSelectFloatLayerView() {
        return selectedView;
    }

    public void setOnViewClickListener(FloatLayerViewGroup.OnViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }
}
