/*
 * Plain data for one sticker, on top of the float layer's fields. type decides how path is read.
 */
package com.mx.quavefen.ugckit.module.effect.paster;

import com.mx.quavefen.ugckit.component.floatlayer.FloatLayerInfo;

/** A sticker laid over the video: 1 a still picture, 2 an animated one (a folder of frames); its file and name. */
public class PasterInfo extends FloatLayerInfo {
    public int type;
    public String path;
    public String name;
}
