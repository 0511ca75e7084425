/*
 * Stand-in for the video SDK's TXCloudVideoView on the JVM (a Robolectric shadow of just that
 * class, on the test class path): the SDK's own class carries no stack map frames that the JVM's
 * verifier needs, and sets up the engine's renderer in its constructors; shadowed, it is rewritten
 * as a plain FrameLayout into which the engine stand-ins render nothing.
 */
package liteav.standin;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.rtmp.ui.TXCloudVideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(value = TXCloudVideoView.class, isInAndroidSdk = false)
public class ShadowTXCloudVideoView extends ShadowViewGroup {
    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void __constructor__(Context context, AttributeSet attrs) {
    }
}
