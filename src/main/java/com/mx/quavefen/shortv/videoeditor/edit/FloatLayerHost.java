/*
 * Lets panels reach the layer group over the video and add a layer from its info, without knowing
 * the activity.
 */
package com.mx.quavefen.shortv.videoeditor.edit;

import com.mx.quavefen.shortv.videoeditor.view.EditFloatLayerViewGroup;
import com.mx.quavefen.ugckit.component.floatlayer.FloatLayerInfo;

/** The screen whose video has layers (stickers, texts). */
public interface FloatLayerHost {
    EditFloatLayerViewGroup getFloatLayer();

    void addFloatLayer(FloatLayerInfo info);
}
