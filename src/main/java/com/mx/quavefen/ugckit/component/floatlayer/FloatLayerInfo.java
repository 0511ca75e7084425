/*
 * A layer's place, size, rotation, scale and visible time span on the video, shared by stickers
 * and text.
 */
package com.mx.quavefen.ugckit.component.floatlayer;

/** Where a layer over the video sits and when it shows: its size (px), rotation, scale and time range (ms). */
public class FloatLayerInfo {
    public float width;
    public float height;
    /** -1: none kept. */
    public float rotation = -1;
    public float scale = 1f;
    public long startTime = -1;
    public long endTime = -1;
}
