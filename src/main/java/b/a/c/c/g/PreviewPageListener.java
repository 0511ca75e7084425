/*
 * Keeps TCPreviewActivity's currentIndex on the page the ViewPager now shows, then has the
 * activity redraw its select state for that page.
 */
package b.a.c.c.g;

import androidx.viewpager.widget.ViewPager;

import com.mx.quavefen.shortv.videochoose.TCPreviewActivity;

/** The preview's page turns: the select state follows the page shown. */
public class PreviewPageListener extends ViewPager.SimpleOnPageChangeListener {
    private final TCPreviewActivity activity;

    public PreviewPageListener(TCPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // currentIndex is a page position, not an index into items; selectedIndexMap turns it into
        // one.
        activity.currentIndex = position;
        activity.updateSelectState();
    }
}
