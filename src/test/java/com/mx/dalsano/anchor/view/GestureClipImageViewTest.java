/*
 * Builds the view from an attribute set that gives only clip_crop_width and checks the crop box
 * the view derives from it.
 */
package com.mx.dalsano.anchor.view;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;

import com.next.innovation.takatak.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureClipImageViewTest {

    @Test
    public void cropBoxTakesWidthFromAttributesAndKeepsFourToFiveWithoutHeight() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.clip_crop_width, "400px").build();
        GestureClipImageView view = new GestureClipImageView(RuntimeEnvironment.getApplication(), attrs);
        assertEquals(400f, view.cropWidth, 0.01f);
        // With no height attribute, the height follows the four-to-five ratio: 400 × 5 / 4 = 500.
        assertEquals(500f, view.cropHeight, 0.01f);
    }
}
