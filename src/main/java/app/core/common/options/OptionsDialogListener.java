/*
 * Three callbacks, each given the dialog: a row tap, an activity result and a permissions result.
 */
package app.core.common.options;

import android.content.Intent;

/** Acts on an options dialog's rows, and on the results of what a row started. */
public interface OptionsDialogListener {
    void onOptionClick(OptionsDialog dialog, OptionItem item);

    void onDialogActivityResult(OptionsDialog dialog, int which, int position, Intent resultData);

    void onDialogPermissionsResult(OptionsDialog dialog, int requestCode, String[] permissions, int[] grantResults);
}
