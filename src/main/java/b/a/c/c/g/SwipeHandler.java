/*
 * One shared listener for TCMediaViewPager that writes each swipe to the debug log and changes no
 * state.
 */
package b.a.c.c.g;

import com.mx.quavefen.shortv.videochoose.TCMediaViewPager;
import com.mx.welvilor.utils.LogUtils;

/** Told of a sideways swipe past the picker pager's pages; it only notes it. */
public class SwipeHandler implements TCMediaViewPager.SwipeListener {
    /**
     * It holds no state, so this single instance serves every pager.
     */
    public static final SwipeHandler INSTANCE = new SwipeHandler();

    public void onSwipe(boolean canSwipe) {
        LogUtils.debug("SwipeHandler", "swipe, pager swipeable: " + canSwipe);
    }
}
