/*
 * Draws a disc bitmap under a rounded image and can spin the view endlessly, one turn every six
 * seconds. onMeasure records the size that startRotation uses as the pivot. onDraw draws the disc,
 * then the image, and calls startRotation whenever spinPending is set.
 */
package com.mx.welvilor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

import com.makeramen.roundedimageview.RoundedImageView;
import com.next.innovation.takatak.R;

public class DiscView extends RoundedImageView {
    public boolean spinPending = false;
    /**
     * Only the value 1 is tested, marking a rotation that has been started; startRotation leaves
     * it alone then.
     */
    public int animationState = 3;
    /**
     * Set by RotationAnimation to the angle reached, from 0 to 360; onDraw uses rotateDegrees
     * instead.
     */
    public float rotation = 0.0f;
    public float rotateDegrees = 0.0f;
    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * Decoded from resources once for each view created.
     */
    public Bitmap discBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.music_disc);
    public Rect drawRect = new Rect(0, 0, 0, 0);
    public RotationAnimation rotationAnimation;


    public DiscView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public final void startRotation() {
        if (animationState != 1) {
            // The pivot is half the last measured size; a call before onMeasure puts it at 0,0.
            rotationAnimation = new RotationAnimation(0, 360, viewWidth / 2, viewHeight / 2);
            rotationAnimation.setDuration(6000);
            rotationAnimation.setInterpolator(new LinearInterpolator());
            rotationAnimation.setRepeatCount(Animation.INFINITE);
            this.startAnimation(rotationAnimation);
            animationState = 1;
            spinPending = false;
        }
    }
    public class RotationAnimation extends RotateAnimation {
        public RotationAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY) {
            super(fromDegrees, toDegrees, pivotX, pivotY);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Example: halfway through a cycle interpolatedTime is 0.5, so rotation becomes 180.
            rotation = 360 * interpolatedTime;
        }
    }
    @Override
    public void onDraw(Canvas canvas) {
        // A fixed tilt on top of the animation, 0 unless changed from outside.
        canvas.rotate(rotateDegrees, viewWidth / 2, viewHeight / 2);
        // The disc is stretched to fill the measured view and drawn before the image, so it sits
        // underneath.
        drawRect.right = viewWidth;
        drawRect.bottom = viewHeight;
            canvas.drawBitmap(discBitmap, null, drawRect,null);
        super.onDraw(canvas);
            // Starting from onDraw means the spin begins only after measuring, so the pivot has a
            // real size.
            if (spinPending)
                startRotation();
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }
}
