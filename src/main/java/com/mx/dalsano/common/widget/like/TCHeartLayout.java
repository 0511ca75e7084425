/*
 * Hands each addFavor call a randomly chosen heart image to animate. Construction runs in a fixed
 * order. initView inflates the child layout and measures a reference icon to get xOffset and
 * spread. loadDrawables decodes the nine hearts. initAttributes then feeds those measurements into
 * the animator config, so reordering the calls would pass zeros. clearAnimation stops every
 * child's animation and then removes all children.
 */
package com.mx.dalsano.common.widget.like;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mx.dalsano.R;

import java.util.Random;

/**
 * Loads nine heart images and configures a HeartPathAnimator from HeartLayout attributes; each
 * addFavor floats one of the hearts up the layout. Only a constructor taking attrs is provided.
 */
public class TCHeartLayout  extends RelativeLayout {
    /**
     * Resource ids of the heart images; loadDrawables and loadBitmaps size their arrays from this
     * length.
     */
    private static int[] heartIds = new int[]{
            R.drawable.heart0, R.drawable.heart1,
            R.drawable.heart2, R.drawable.heart3,
            R.drawable.heart4, R.drawable.heart5,
            R.drawable.heart6, R.drawable.heart7,
            R.drawable.heart8
    };
    // 所有爱心图片的drawable
    private static Drawable[] drawables;
    private        Bitmap[]   heartBitmaps;
    private        BitmapDrawable[] heartDrawables;

    private int xOffset;
    private Random random  = new Random();
    private int bitmapWidth;
    private int bitmapHeight;
    private int      maxSpread;
    private int      spread;
    private int defStyleAttr  = 0;
    private HeartAnimator heartAnimator;

    public TCHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        loadDrawables();
        initAttributes(attrs, defStyleAttr);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_periscope, this);

        // The reference icon is decoded only to read its size, and is recycled at once.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_like_png);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        int marginrightInt = 20;
        // xOffset is half the icon width plus 20 dp: a 60px icon at scaled density 2 gives 30 + 40
        // = 70.
        xOffset = bitmapWidth / 2 + dpToPx(getContext(), marginrightInt);
        spread = bitmapHeight;
        bitmap.recycle();
    }

    private void loadDrawables() {
        int len = heartIds.length;
        // The static array is replaced on each construction, so every instance shares the one
        // loaded last.
        drawables = new Drawable[len];
        for (int i = 0; i < len; i++){
            drawables[i] = getResources().getDrawable(heartIds[i]);
        }
        loadBitmaps();
    }

    @Override
    public void clearAnimation() {
        // Stops each child's animation before removing all children, so the floating hearts
        // disappear at once.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
        this.removeAllViews();
    }

    private static int dpToPx(Context context, float dp) {
        // Converts using scaledDensity and rounds half up: 20 at 1.5 gives 30.5, which truncates
        // to 30.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        int pxV = (int) (dp * scale + 0.5f);
        return pxV;
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HeartLayout, defStyle, 0);
        maxSpread = 30;
        // spread starts as the icon height. A value from 0 to 30 loses 10, anything above 30 or
        // below -30 becomes 30, and -30 to -1 gains 10. A 60px icon gives 30; a 25px one gives 15.
        if (spread <= 30 && spread >= 0){
            spread = spread - 10;
        } else if (spread < -maxSpread || spread > 0){
            spread = maxSpread;
        } else {
            spread = spread + 10;
        }
        // The animator config combines the HeartLayout attributes with the computed sizes; the
        // TypedArray is only recycled after that read.
        heartAnimator = new HeartPathAnimator(HeartAnimator.Config.fromTypedArray(a, maxSpread, xOffset, spread, bitmapHeight, bitmapWidth));
        a.recycle();
    }

    public void loadBitmaps() {
        // Each heart is decoded once here; addFavor reuses these drawables for every heart it
        // creates.
        heartBitmaps = new Bitmap[heartIds.length];  //九个图片的标记
        heartDrawables = new BitmapDrawable[heartIds.length];
        for (int i=0;i<heartIds.length;i++){
            heartBitmaps[i] = BitmapFactory.decodeResource(getResources(), heartIds[i]);
            heartDrawables[i] = new BitmapDrawable(getResources(), heartBitmaps[i]);

        }
    }

    /** Floats one heart, picked at random, up from the bottom of the layout. */
    public void addFavor() {
        ImageView heart = new ImageView(getContext());
        // Picks uniformly among the nine drawables, so one drawable instance can back several
        // hearts at once.
        heart.setImageDrawable(heartDrawables[random.nextInt(heartDrawables.length)]);
        // No view is added here; the heart and this layout are both handed to the animator.
        heartAnimator.start(heart, this);
    }
}
