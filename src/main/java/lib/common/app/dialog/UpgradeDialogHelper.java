/*
 * Shows a one-button alert; the OK button has no listener, so pressing it only dismisses the
 * dialog.
 */
package lib.common.app.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.next.innovation.takatak.R;

/** Tells the user that the material needs a newer version of the app. */
public final class UpgradeDialogHelper {
    private UpgradeDialogHelper() {
    }

    public static void show(Activity activity) {
        new AlertDialog.Builder(activity).setMessage(R.string.effect_need_upgrade).setPositiveButton(R.string.ok, null).show();
    }
}
