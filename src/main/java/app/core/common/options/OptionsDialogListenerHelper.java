/*
 * Default handlers a screen can call from its listener. Both ignore the result data and only
 * remove the dialog through its parent fragment manager.
 */
package app.core.common.options;

import android.app.Activity;
import android.content.Intent;

import com.mx.welvilor.utils.AppUtils;

/** What a screen does with the results that come back to its options dialog: the dialog's work is done, so it closes. */
public class OptionsDialogListenerHelper {
    public static void handleActivityResult(Activity activity, OptionsDialog dialog, int which, int position, Intent resultData) {
        AppUtils.remove(dialog.getParentFragmentManager(), dialog);
    }

    public static void handlePermissionsResult(Activity activity, OptionsDialog dialog, int requestCode, String[] permissions, int[] grantResults) {
        // The dialog is removed whether the permissions were granted or denied.
        AppUtils.remove(dialog.getParentFragmentManager(), dialog);
    }
}
