/*
 * Holds only static fields, so every screen and panel shares one set of values; they last as long
 * as the process and change only by direct assignment.
 */
package app.core.sdk.beauty.state;

import com.mx.quavefen.beauty.model.ItemInfo;

import java.util.HashMap;

/** The effect and beauty choices of the shoot in progress, shared by the record screens and panels. */
public class EffectState {
    public static ItemInfo selectedEffect;
    public static ItemInfo selectedFilter;
    public static ItemInfo selectedSticker;
    public static String effectId = "";
    public static String effectName = "";
    public static String categoryName = "";
    /** The effect chosen in a panel and the one applied to the camera. */
    public static String selectedEffectId;
    public static String currentEffectId;
    public static String motionTemplate = "";
    /** 1 when logged in at the last reset. */
    public static int loginState;
    public static boolean favoriteVisible;
    /**
     * One map for all callers; getBeautyValues returns the map itself, so callers change it in
     * place.
     */
    private static final HashMap<Integer, Integer> beautyValues = new HashMap<>();

    /** Beauty kind to level. */
    public static HashMap<Integer, Integer> getBeautyValues() {
        return beautyValues;
    }
}
