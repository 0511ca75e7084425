/*
 * Stand-in for the native beauty filter behind the video SDK's TXBeautyManager (the recorder's,
 * through ShadowTXUGCRecord): it keeps the style, levels, filter and motion template it is given;
 * nothing is drawn.
 */
package liteav.standin;

import android.graphics.Bitmap;

import com.tencent.liteav.beauty.TXBeautyManager;

import java.util.HashMap;
import java.util.Map;

public class StandInBeautyManager implements TXBeautyManager {
    /** What was set, by the setter's name less "set" (e.g. "BeautyLevel", "Filter", "MotionTmpl"). */
    public final Map<String, Object> values = new HashMap<>();

    /**
     * Each call replaces the value kept under that name, so values holds only the latest setting
     * for each setter. Every setter that returns an int returns 0, whatever value it is given. The
     * SDK's own beauty manager applies these settings to the video instead.
     */
    private int put(String name, Object value) {
        values.put(name, value);
        return 0;
    }

    @Override
    public void setPreprocessor(com.tencent.liteav.beauty.e preprocessor) {
    }

    @Override
    public void setBeautyStyle(int style) {
        put("BeautyStyle", style);
    }

    @Override
    public void setBeautyLevel(float level) {
        put("BeautyLevel", level);
    }

    @Override
    public void setWhitenessLevel(float level) {
        put("WhitenessLevel", level);
    }

    @Override
    public void enableSharpnessEnhancement(boolean enable) {
        put("SharpnessEnhancement", enable);
    }

    @Override
    public void setRuddyLevel(float level) {
        put("RuddyLevel", level);
    }

    @Override
    public void setFilter(Bitmap image) {
        put("Filter", image);
    }

    @Override
    public void setFilterStrength(float strength) {
        put("FilterStrength", strength);
    }

    @Override
    public int setGreenScreenFile(String path) {
        return put("GreenScreenFile", path);
    }

    @Override
    public int setEyeScaleLevel(float level) {
        return put("EyeScaleLevel", level);
    }

    @Override
    public int setFaceSlimLevel(float level) {
        return put("FaceSlimLevel", level);
    }

    @Override
    public int setFaceVLevel(float level) {
        return put("FaceVLevel", level);
    }

    @Override
    public int setChinLevel(float level) {
        return put("ChinLevel", level);
    }

    @Override
    public int setFaceShortLevel(float level) {
        return put("FaceShortLevel", level);
    }

    @Override
    public int setFaceNarrowLevel(float level) {
        return put("FaceNarrowLevel", level);
    }

    @Override
    public int setNoseSlimLevel(float level) {
        return put("NoseSlimLevel", level);
    }

    @Override
    public int setEyeLightenLevel(float level) {
        return put("EyeLightenLevel", level);
    }

    @Override
    public int setToothWhitenLevel(float level) {
        return put("ToothWhitenLevel", level);
    }

    @Override
    public int setWrinkleRemoveLevel(float level) {
        return put("WrinkleRemoveLevel", level);
    }

    @Override
    public int setPounchRemoveLevel(float level) {
        return put("PounchRemoveLevel", level);
    }

    @Override
    public int setSmileLinesRemoveLevel(float level) {
        return put("SmileLinesRemoveLevel", level);
    }

    @Override
    public int setForeheadLevel(float level) {
        return put("ForeheadLevel", level);
    }

    @Override
    public int setEyeDistanceLevel(float level) {
        return put("EyeDistanceLevel", level);
    }

    @Override
    public int setEyeAngleLevel(float level) {
        return put("EyeAngleLevel", level);
    }

    @Override
    public int setMouthShapeLevel(float level) {
        return put("MouthShapeLevel", level);
    }

    @Override
    public int setNoseWingLevel(float level) {
        return put("NoseWingLevel", level);
    }

    @Override
    public int setNosePositionLevel(float level) {
        return put("NosePositionLevel", level);
    }

    @Override
    public int setLipsThicknessLevel(float level) {
        return put("LipsThicknessLevel", level);
    }

    @Override
    public int setFaceBeautyLevel(float level) {
        return put("FaceBeautyLevel", level);
    }

    @Override
    public void setMotionTmpl(String path) {
        put("MotionTmpl", path);
    }

    @Override
    public void setMotionMute(boolean mute) {
        put("MotionMute", mute);
    }
}
