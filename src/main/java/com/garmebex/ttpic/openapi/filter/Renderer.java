/*
 * Contract for a frame-in, frame-out step with explicit resource release.
 */
package com.garmebex.ttpic.openapi.filter;

import com.garmebex.aekit.openrender.internal.Frame;

/**
 * 渲染器接口
 */
public interface Renderer {
    Frame process(Frame frame);

    void release();
}
