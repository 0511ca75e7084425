/*
 * Keeps the given activity and calls its onBackPressed on each click, so the button does whatever
 * that activity's back handling does.
 */
package app.core.editor.ui.listener;

import android.app.Activity;
import android.view.View;

/** A title bar's back button acts as the back key. */
public class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
