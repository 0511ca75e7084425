/* Stand-in for the MagicIndicator library (net.lucode.hackware, not served by Maven Central): only the members the app calls. */
package net.lucode.hackware.magicindicator;

import android.view.animation.Interpolator;

/** Drives the indicators from page selections only (no swipe following). */
public class FragmentContainerHelper {
    private final MagicIndicator indicator;
    private Interpolator interpolator;
    private int duration = 150;
    private int lastIndex = -1;

    public FragmentContainerHelper(MagicIndicator indicator) {
        this.indicator = indicator;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void handlePageSelected(int selectedIndex) {
        if (lastIndex == selectedIndex) return;
        lastIndex = selectedIndex;
        // The MagicIndicator library animates to the new index with duration and interpolator;
        // this stub jumps there at once.
        indicator.onPageSelected(selectedIndex);
        indicator.onPageScrolled(selectedIndex, 0f, 0);
    }
}
