/*
 * Smooths skin in a GL texture frame with a variance-guided pipeline, then sharpens the result. A
 * bilateral pass and a variance pass run at a 360-pixel-wide working size, and a box pass blurs
 * the variance output; both intermediate frames feed a process-variance pass at full size and the
 * final sharpen pass. Exactly one face gets a pass limited to an expanded face rectangle and
 * scaled by face size; any other face count runs over the whole frame. updateLastFrameForDenoise
 * switches only the next render to the denoise variants. initial prepares every filter and clear
 * releases them.
 */
package com.garmebex.ttpic.openapi.filter;

import android.graphics.PointF;
import android.graphics.RectF;

import com.garmebex.aekit.openrender.internal.Frame;
import com.garmebex.aekit.openrender.util.GlUtil;
import com.garmebex.filter.BaseFilter;
import com.garmebex.ttpic.smooth.BilateralFilter;
import com.garmebex.ttpic.smooth.ProcessVarianceDenoiseFilter;
import com.garmebex.ttpic.smooth.ProcessVarianceFilter;
import com.garmebex.ttpic.smooth.SimpleDenoiseFilter;
import com.garmebex.ttpic.smooth.BgSharpenFilter;
import com.garmebex.ttpic.smooth.VarianceFilter;
import com.garmebex.ttpic.smooth.BoxFilter;
import com.garmebex.ttpic.openapi.util.VideoFilterUtil;
import com.garmebex.ttpic.util.AlgoUtils;
import com.garmebex.ttpic.util.FrameUtil;

import java.util.List;

/*
 * 基于方差的磨皮，结果再做锐化
 */

public class RealTimeSmoothFilterV2 implements InterfaceRealTimeSmoothFilter {
    private static final String TAG = "RealTimeSmoothFilterV2";

    private VarianceFilter mVarianceFilter = new VarianceFilter();
    private BoxFilter mBoxFilter = new BoxFilter();
    private BilateralFilter mBilaterialFilter = new BilateralFilter();
    private ProcessVarianceFilter mProcessVarianceFilter = new ProcessVarianceFilter();
    private ProcessVarianceDenoiseFilter mProcessVarianceFilterDenoise = new ProcessVarianceDenoiseFilter();
    private SimpleDenoiseFilter mSimpleDenoiseFilter = new SimpleDenoiseFilter();
    private BaseFilter mCopyFilter = new BaseFilter(BaseFilter.getFragmentShader(0));
    private BgSharpenFilter mBgSharpenFilter = new BgSharpenFilter();
    /**
     * Bilateral output at working size, read as box texture 1 by the variance and process-variance
     * passes.
     */
    private Frame mBoxFrame1 = new Frame();
    /**
     * Box-blurred variance, used as box texture 2 by the process-variance pass and as the box
     * texture of the sharpen pass.
     */
    private Frame mBoxFrame2 = new Frame();
    private Frame mVarianceFrame1 = new Frame();

    /**
     * Previous frame supplied by the caller, replaced by reference in updateLastFrameForDenoise
     * and not cleared in clear.
     */
    private Frame mlastBeforeDenoiseFrame = new Frame();


    /**
     * Set by updateLastFrameForDenoise and reset after each render, so one update affects one
     * render.
     */
    private boolean ifDenoise = false;

    /**
     * Full-frame path, used for zero faces as well as for several.
     */
    private Frame renderSmoothMulti(Frame dest, List<List<PointF>> faces, int width, int height, int order) {
        int w = 360;
        // Height keeps the aspect ratio by integer division, e.g. a 1280x720 dest gives
        // 720*360/1280 = 202 after truncation; updateAndRender rejects a zero width first.
        int h = dest.height * 360 / dest.width;
        float[] positions = GlUtil.ORIGIN_POSITION_COORDS;
        float[] texCords = GlUtil.ORIGIN_TEX_COORDS;

        mBilaterialFilter.setPositions(positions);
        mBilaterialFilter.setTexCords(texCords);
        mBilaterialFilter.setTextureSize(w, h);
        // Writes into mBoxFrame1 rather than returning a frame, so the later passes read its last
        // render texture.
        mBilaterialFilter.RenderProcess(dest.getTextureId(), w, h, -1, 0.0, mBoxFrame1);

        // Reset to opaque black before the variance pass draws into it.
        FrameUtil.clearFrame(mVarianceFrame1, 0.0f, 0.0f, 0.0f, 1.0f, w, h);
        mVarianceFilter.setPositions(positions);
        mVarianceFilter.setTexCords(texCords);
        mVarianceFilter.setBoxTexture(mBoxFrame1.getLastRenderTextureId());
        mVarianceFilter.RenderProcess(dest.getTextureId(), w, h, -1, 0.0, mVarianceFrame1);

        mBoxFilter.setPositions(positions);
        mBoxFilter.setTexCords(GlUtil.ORIGIN_TEX_COORDS);
        mBoxFilter.setTextureSize(w, h);
        mBoxFilter.RenderProcess(mVarianceFrame1.getTextureId(), w, h, -1, 0.0, mBoxFrame2);

        Frame rlt = null;
        if (ifDenoise) {
            mProcessVarianceFilterDenoise.setPositions(positions);
            mProcessVarianceFilterDenoise.setTexCords(texCords);
            mProcessVarianceFilterDenoise.setBoxTexture1(mBoxFrame1.getLastRenderTextureId());
            mProcessVarianceFilterDenoise.setBoxTexture2(mBoxFrame2.getLastRenderTextureId());
            mProcessVarianceFilterDenoise.setBlurScale(1.0f);
            mProcessVarianceFilterDenoise.setLastFrameTexture(mlastBeforeDenoiseFrame.getTextureId());
            // Unlike the working-size passes, this one renders at the full dest size.
            rlt = mProcessVarianceFilterDenoise.RenderProcess(dest.getTextureId(), dest.width, dest.height);
        } else {
            mProcessVarianceFilter.setPositions(positions);
            mProcessVarianceFilter.setTexCords(texCords);
            mProcessVarianceFilter.setBoxTexture1(mBoxFrame1.getLastRenderTextureId());
            mProcessVarianceFilter.setBoxTexture2(mBoxFrame2.getLastRenderTextureId());
            mProcessVarianceFilter.setBlurScale(1.0f);
            rlt = mProcessVarianceFilter.RenderProcess(dest.getTextureId(), dest.width, dest.height);
        }

        // dest is not read after the process pass, so it is unlocked before sharpening.
        dest.unlock();
        ifDenoise = false;

        mBgSharpenFilter.setSharpenScale(1.0f);
        mBgSharpenFilter.setBoxTexture(mBoxFrame2.getLastRenderTextureId());
        // Sharpening reads rlt, which is then unlocked; the sharpened frame is what gets returned.
        Frame sharpenFrame = mBgSharpenFilter.RenderProcess(rlt.getTextureId(), rlt.width, rlt.height);
        rlt.unlock();
        return sharpenFrame;
    }


    /**
     * Single-face path that limits the smoothing to an expanded box around faces.get(0).
     */
    private Frame renderSmoothSingle(Frame dest, List<List<PointF>> faces, int width, int height, int order) {
        int w = 360;
        int h = dest.height * 360 / dest.width;

        RectF faceRectF = AlgoUtils.getFaceRectF(faces.get(0));
        // With no face rectangle, dest is returned untouched: it is not unlocked and ifDenoise
        // stays set.
        if (faceRectF == null) {
            return dest;
        }
        // Pads the rectangle by 10% on three sides and 50% on the side given by order: bottom for
        // 0, left for 90, top for 180, right otherwise. E.g. a 100x200 rect at order 0 moves left
        // by 10, right by 10, top by 20 and bottom by 100.
        if (order == 0) {
            float w1 = faceRectF.width();
            float h1 = faceRectF.height();
            faceRectF.left -= w1 * 0.1f;
            faceRectF.top -= 0.1f * h1;
            faceRectF.right += 0.1f * w1;
            faceRectF.bottom += 0.5f * h1;

        } else if (order == 90) {
            float w1 = faceRectF.width();
            float h1 = faceRectF.height();
            faceRectF.left -= 0.5f * w1;
            faceRectF.top -= 0.1f * h1;
            faceRectF.right += 0.1f * w1;
            faceRectF.bottom += 0.1f * h1;
        } else if (order == 180) {
            float w1 = faceRectF.width();
            float h1 = faceRectF.height();
            faceRectF.left -= 0.1f * w1;
            faceRectF.top -= 0.5f * h1;
            faceRectF.right += 0.1f * w1;
            faceRectF.bottom += 0.1f * h1;
        } else {
            float w1 = faceRectF.width();
            float h1 = faceRectF.height();
            faceRectF.left -= 0.1f * w1;
            faceRectF.top -= 0.1f * h1;
            faceRectF.right += 0.5f * w1;
            faceRectF.bottom += 0.1f * h1;
        }

        // Coordinates are derived from the width and height arguments, not from the dest size.
        float[] positions = AlgoUtils.calPositions(faceRectF.left, faceRectF.top, faceRectF.right, faceRectF.bottom,
                width, height);
        float[] texCords = AlgoUtils.calTexCoords(faceRectF.left, faceRectF.top, faceRectF.right, faceRectF.bottom,
                width, height);

        // Face-area fraction capped at 0.16 and normalised to 0..1, e.g. a 200x300 rect in
        // 1000x1000 gives 0.06/0.16 = 0.375; faces covering 16% or more get 1.
        float ratio = Math.min(0.16f, faceRectF.width() * faceRectF.height() / width / height) / 0.16f;

        mBilaterialFilter.setPositions(positions);
        mBilaterialFilter.setTexCords(texCords);
        mBilaterialFilter.setTextureSize(w, h);
        mBilaterialFilter.RenderProcess(dest.getTextureId(), w, h, -1, 0.0, mBoxFrame1);

        FrameUtil.clearFrame(mVarianceFrame1, 0.0f, 0.0f, 0.0f, 1.0f, w, h);
        mVarianceFilter.setPositions(positions);
        mVarianceFilter.setTexCords(texCords);
        mVarianceFilter.setBoxTexture(mBoxFrame1.getLastRenderTextureId());
        mVarianceFilter.RenderProcess(dest.getTextureId(), w, h, -1, 0.0, mVarianceFrame1);

        // The box pass covers the whole variance frame, while the bilateral and variance passes
        // used the face positions.
        mBoxFilter.setPositions(GlUtil.ORIGIN_POSITION_COORDS);
        mBoxFilter.setTexCords(GlUtil.ORIGIN_TEX_COORDS);
        mBoxFilter.setTextureSize(w, h);
        mBoxFilter.RenderProcess(mVarianceFrame1.getTextureId(), w, h, -1, 0.0, mBoxFrame2);

        Frame rlt = null;
        if (ifDenoise) {
            // With denoise, rlt is a denoised copy of the whole frame built with the previous
            // frame.
            mSimpleDenoiseFilter.setLastFrameTexture(mlastBeforeDenoiseFrame.getTextureId());
            rlt = mSimpleDenoiseFilter.RenderProcess(dest.getTextureId(), dest.width, dest.height);

            mProcessVarianceFilterDenoise.setPositions(positions);
            mProcessVarianceFilterDenoise.setTexCords(GlUtil.ORIGIN_TEX_COORDS);
            mProcessVarianceFilterDenoise.setBoxTexture1(mBoxFrame1.getLastRenderTextureId());
            mProcessVarianceFilterDenoise.setBoxTexture2(mBoxFrame2.getLastRenderTextureId());
            mProcessVarianceFilterDenoise.setBlurScale(ratio);
            mProcessVarianceFilterDenoise.setLastFrameTexture(mlastBeforeDenoiseFrame.getTextureId());
            // The face-region pass is drawn with OnDrawFrameGLSL and renderTexture using face
            // positions but whole-texture coordinates; rlt from the pass above remains what the
            // sharpen step reads.
            mProcessVarianceFilterDenoise.OnDrawFrameGLSL();
            mProcessVarianceFilterDenoise.renderTexture(dest.getTextureId(), dest.width, dest.height);
        } else {
            // Without denoise, rlt starts as a plain copy of dest before the face-region pass is
            // drawn.
            rlt = mCopyFilter.RenderProcess(dest.getTextureId(), dest.width, dest.height);
            mProcessVarianceFilter.setPositions(positions);
            mProcessVarianceFilter.setTexCords(GlUtil.ORIGIN_TEX_COORDS);
            mProcessVarianceFilter.setBoxTexture1(mBoxFrame1.getLastRenderTextureId());
            mProcessVarianceFilter.setBoxTexture2(mBoxFrame2.getLastRenderTextureId());
            mProcessVarianceFilter.setBlurScale(ratio);
            mProcessVarianceFilter.OnDrawFrameGLSL();
            mProcessVarianceFilter.renderTexture(dest.getTextureId(), dest.width, dest.height);
        }

        dest.unlock();
        ifDenoise = false;
        // The sharpen strength follows the same face-size ratio as the blur.
        mBgSharpenFilter.setSharpenScale(ratio);
        mBgSharpenFilter.setBoxTexture(mBoxFrame2.getLastRenderTextureId());
        Frame sharpenFrame = mBgSharpenFilter.RenderProcess(rlt.getTextureId(), rlt.width, rlt.height);
        rlt.unlock();
        return sharpenFrame;
    }


    @Override
    public void clear() {
        // Releases the GL programs of all filters and the three working frames owned here.
        mVarianceFilter.clearGLSLSelf();
        mBgSharpenFilter.ClearGLSL();
        mBoxFilter.ClearGLSL();
        mBilaterialFilter.ClearGLSL();
        mProcessVarianceFilter.clearGLSLSelf();
        mProcessVarianceFilterDenoise.clearGLSLSelf();
        mSimpleDenoiseFilter.ClearGLSL();
        mCopyFilter.ClearGLSL();
        mBoxFrame1.clear();
        mBoxFrame2.clear();
        mVarianceFrame1.clear();
    }

    @Override
    public void initial() {
        // Box and bilateral filters are set up through applyFilterChain, the rest through apply.
        mVarianceFilter.apply();
        mBgSharpenFilter.apply();
        mBoxFilter.applyFilterChain(true, 0.0f, 0.0f);
        mBilaterialFilter.applyFilterChain(true, 0.0f, 0.0f);
        mProcessVarianceFilter.apply();
        mProcessVarianceFilterDenoise.apply();
        mSimpleDenoiseFilter.apply();
        mCopyFilter.apply();
    }

    @Override
    public void setRenderMode(int mode) {
        // The mode is passed to all eight filters so every pass renders the same way.
        VideoFilterUtil.setRenderMode(mVarianceFilter, mode);
        VideoFilterUtil.setRenderMode(mBgSharpenFilter, mode);
        VideoFilterUtil.setRenderMode(mBoxFilter, mode);
        VideoFilterUtil.setRenderMode(mBilaterialFilter, mode);
        VideoFilterUtil.setRenderMode(mProcessVarianceFilter, mode);
        VideoFilterUtil.setRenderMode(mProcessVarianceFilterDenoise, mode);
        VideoFilterUtil.setRenderMode(mSimpleDenoiseFilter, mode);
        VideoFilterUtil.setRenderMode(mCopyFilter, mode);

    }

    @Override
    public void setSharpenFactor(float sharpenFactor) {
        mBgSharpenFilter.setSharpenFactor(sharpenFactor);
    }

    @Override
    public void setSharpenSize(int sharpenWidth, int sharpenHeight) {
        // Non-positive sizes are ignored; otherwise the texel size is the reciprocal, e.g. 720
        // gives about 0.00139.
        if (sharpenWidth > 0 && sharpenHeight > 0) {
            mProcessVarianceFilter.setTextureSize(sharpenWidth, sharpenHeight);
            mProcessVarianceFilterDenoise.setTextureSize(sharpenWidth, sharpenHeight);
            mBgSharpenFilter.setTexelSize(1.0f / sharpenWidth, 1.0f / sharpenHeight);
        }
    }

    @Override
    public Frame updateAndRender(Frame dest, List<List<PointF>> faces, int width, int height, int order) {
        // An empty dest is returned as is, which also keeps the working-height division away from
        // zero.
        if (dest.width <= 0 || dest.height <= 0) {
            return dest;
        }

        Frame rlt = null;
        // Only a count of exactly one takes the face-limited path.
        if (faces.size() == 1) {
            rlt = renderSmoothSingle(dest, faces, width, height, order);
        } else {
            rlt = renderSmoothMulti(dest, faces, width, height, order);
        }

        return rlt;
    }

    @Override
    public void updateBlurAlpha(float blurAlpha3) {
        // Both process filters get the same alpha, so switching to denoise keeps the blur
        // strength.
        mProcessVarianceFilter.setBlurAlpha(blurAlpha3);
        mProcessVarianceFilterDenoise.setBlurAlpha(blurAlpha3);
    }

    @Override
    public void updateLastFrameForDenoise(Frame lastFrame) {
        // Takes effect on the next render only, since both paths clear the flag afterwards.
        ifDenoise = true;
        mlastBeforeDenoiseFrame = lastFrame;
    }

}
