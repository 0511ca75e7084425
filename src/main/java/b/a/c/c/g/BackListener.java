/*
 * Calls onBackPressed instead of finish, so the activity's own back handling also runs for the
 * on-screen button.
 */
package b.a.c.c.g;

import android.app.Activity;
import android.view.View;

/** The preview's back button acts as the back key. */
public class BackListener implements View.OnClickListener {
    private final Activity activity;

    public BackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
