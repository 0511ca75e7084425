/* Stand-in for the MagicIndicator library (net.lucode.hackware, not served by Maven Central): only the members the app calls. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    /**
     * Holds one observer, replaced by each setObserver; the library's adapter keeps many.
     */
    private Runnable observer;

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    public float getTitleWeight(Context context, int index) {
        return 1;
    }

    public void setObserver(Runnable observer) {
        this.observer = observer;
    }

    public final void notifyDataSetChanged() {
        if (observer != null) observer.run();
    }
}
