/*
 * Tests VideoCallMaskView under Robolectric. The view is built with an empty attribute set, and
 * state 109 must show both the background overlay and the break label. A user info made with
 * TRTCLiveUserInfo's builder must then show its nickname in a visible name label.
 */
package com.mx.dalsano.liveroom.link;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.mx.dalsano.liveroom.trtc.TRTCLiveRoomDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoCallMaskViewTest {

    @Test
    public void breakStateShowsTheOverlayAndAGuestIsShownByName() {
        VideoCallMaskView view = new VideoCallMaskView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        view.setCallState(109);
        assertEquals(View.VISIBLE, view.binding.llBackground.getVisibility());
        assertEquals(View.VISIBLE, view.binding.tvBreak.getVisibility());

        TRTCLiveRoomDef.TRTCLiveUserInfo.Builder builder = TRTCLiveRoomDef.TRTCLiveUserInfo.newBuilder();
        // Only userId and nickname are set; the name label is expected to show the nickname, not
        // the id.
        builder.userId = "guest1";
        builder.nickname = "Ann";
        view.setName(new TRTCLiveRoomDef.TRTCLiveUserInfo(builder));
        assertEquals("Ann", view.binding.tvName.getText().toString());
        assertEquals(View.VISIBLE, view.binding.tvName.getVisibility());
    }
}
