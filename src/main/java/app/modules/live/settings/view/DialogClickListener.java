/*
 * Closes the failed-stream dialog and then the activity hosting the preview layout, if the layout
 * still holds one; with a null hostActivity only the dialog is dismissed.
 */
package app.modules.live.settings.view;

import android.content.DialogInterface;

import com.mx.dalsano.anchor.view.LivePreViewLayout;

/** The failed-stream dialog's exit: the preview's screen closes. */
public class DialogClickListener implements DialogInterface.OnClickListener {
    private final LivePreViewLayout layout;

    public DialogClickListener(LivePreViewLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (layout.hostActivity != null) {
            layout.hostActivity.finish();
        }
    }
}
