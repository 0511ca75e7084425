/*
 * Calls finish directly, so unlike BackListener it skips any back handling the activity defines.
 */
package b.a.c.c.g;

import android.app.Activity;
import android.view.View;

/** The toolbar's back arrow closes the screen. */
public class NavigationClickListener implements View.OnClickListener {
    private final Activity activity;

    public NavigationClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
