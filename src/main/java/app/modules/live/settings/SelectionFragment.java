/*
 * A dialog fragment that offers three cover actions and passes the choice to the callback given at
 * construction.
 */
package app.modules.live.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.modules.live.settings.view.PanelCallback;

import com.next.innovation.takatak.R;

/** The cover panel: take a photo (1), choose from the gallery (2) or view the cover (3). */
public class SelectionFragment extends DialogFragment {
    private final PanelCallback callback;

    public SelectionFragment(PanelCallback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The label order fixes the numbers the callback sees.
        CharSequence[] labels = {getString(R.string.take_photo), getString(R.string.select_gallery), getString(R.string.view_cover)};
        // which is 0-based, so adding 1 gives the 1-based index from the class comment. Example:
        // the gallery row, at position 1, arrives as 2.
        return new AlertDialog.Builder(requireContext())
                .setItems(labels, (d, which) -> callback.onItemSelected(which + 1))
                .create();
    }

    /** Cancelled: the back-stack entry that swapped settings for this panel is popped, so settings show again. */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Picking an item dismisses the dialog without cancelling it, so this pop happens only on
        // back or an outside tap.
        getParentFragmentManager().popBackStack();
    }
}
