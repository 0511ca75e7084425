/*
 * Holds one Config shared by every heart its subclass animates; fromTypedArray builds it from the
 * layout's attributes. HeartPathAnimator reads the config's fields on each start, so a change to a
 * public field applies to the hearts started after it.
 */
package com.mx.dalsano.common.widget.like;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;

import com.mx.dalsano.R;

/** Floats a heart view up its parent; the Config holds where it starts, how far it sways and how long it takes. */
public abstract class HeartAnimator {
    public final Config config;

    public HeartAnimator(Config config) {
        this.config = config;
    }

    /** Adds the heart to the parent, animates it and removes it at the end. */
    public abstract void start(View child, ViewGroup parent);

    public static class Config {
        /** Start point, from the parent's right and bottom edges. */
        public int initX;
        public int initY;
        /** Largest sideways sway. */
        public int xRand;
        /** Distance travelled up, and its random extra. */
        public int animLength;
        public int animLengthRand;
        /**
         * Width and height of each heart's layout params, in pixels.
         */
        public int heartWidth;
        public int heartHeight;
        /**
         * In milliseconds, used as the animator's duration.
         */
        public int animDuration;

        /**
         * The HeartLayout attributes, each defaulting to the layout's own measure: sway to xRand,
         * start to (initX, initY), heart size to the heart bitmap's.
         */
        public static Config fromTypedArray(TypedArray a, int xRand, int initX, int initY, int heartHeight, int heartWidth) {
            // Distances go through getDimensionPixelOffset, which truncates to whole pixels; the
            // duration is read as a plain integer.
            Config config = new Config();
            config.initX = a.getDimensionPixelOffset(R.styleable.HeartLayout_heart_init_x, initX);
            config.initY = a.getDimensionPixelOffset(R.styleable.HeartLayout_heart_init_y, initY);
            config.xRand = a.getDimensionPixelOffset(R.styleable.HeartLayout_heart_x_rand, xRand);
            // With no attribute set, the rise is 600 px plus up to 150 px random and lasts 3000
            // ms; these defaults are raw pixels, not dp.
            config.animLength = a.getDimensionPixelOffset(R.styleable.HeartLayout_heart_anim_length, 600);
            config.animLengthRand = a.getDimensionPixelOffset(R.styleable.HeartLayout_heart_anim_length_rand, 150);
            config.heartWidth = a.getDimensionPixelOffset(R.styleable.HeartLayout_heart_width, heartWidth);
            config.heartHeight = a.getDimensionPixelOffset(R.styleable.HeartLayout_heart_height, heartHeight);
            config.animDuration = a.getInteger(R.styleable.HeartLayout_heart_anim_duration, 3000);
            return config;
        }
    }
}
