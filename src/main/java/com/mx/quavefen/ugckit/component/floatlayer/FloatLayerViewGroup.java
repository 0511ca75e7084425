/*
 * Holds the layers over the video and keeps one selected. A layer touched on its down event is
 * selected alone, and the outer touch listener is told. A click selects the clicked layer and is
 * passed to the click listener.
 */
package com.mx.quavefen.ugckit.component.floatlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** The layers over the video; a tapped or touched layer is the selected one, drawn with its frame. */
public class FloatLayerViewGroup extends FrameLayout implements View.OnClickListener, FloatLayerView.TouchEventListener {
    public interface OnViewClickListener {
        void onFloatLayerClick(View targetView);
    }

    /** Told of a touched layer. */
    public interface TouchEventListener extends FloatLayerView.TouchEventListener {
        /**
         * The default does nothing, so implementers can ignore touches.
         */
        @Override
        default void onLayerTouched(FloatLayerView view) {
        }
    }

    /**
     * The layers in order, with selectedIndex pointing into this list.
     */
    public final List<FloatLayerView> layerViews = new ArrayList<>();
    public int selectedIndex = -1;
    private OnViewClickListener viewClickListener;
    private TouchEventListener touchEventListener;

    public FloatLayerViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatLayerView getLayerView(int index) {
        return layerViews.get(index);
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        viewClickListener = listener;
    }

    public void setTouchEventListener(TouchEventListener listener) {
        touchEventListener = listener;
    }

    @Override
    public void onLayerTouched(FloatLayerView view) {
        // A view not in layerViews gives -1, which clears every layer's frame and leaves nothing
        // selected.
        int index = layerViews.indexOf(view);
        for (int i = 0; i < layerViews.size(); i++) {
            layerViews.get(i).setSelectedState(i == index, false);
        }
        selectedIndex = index;
        if (touchEventListener != null) {
            touchEventListener.onLayerTouched(view);
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof FloatLayerView) {
            ((FloatLayerView) v).setSelectedState(true, true);
        }
        if (viewClickListener != null) {
            viewClickListener.onFloatLayerClick(v);
        }
    }
}
