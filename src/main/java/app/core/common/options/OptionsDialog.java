/*
 * Shows the config's rows as an alert list with string-resource labels, and passes the tapped row,
 * with the dialog, to the listener. Only the from-stack goes into the arguments. config and
 * listener are fields set by newInstance, so a dialog the system recreates has neither.
 */
package app.core.common.options;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.mx.welvilor.fromstack.FromStack;

import java.util.List;

/** A dialog of option rows; a tapped row goes to the listener, which closes the dialog when done. */
public class OptionsDialog extends DialogFragment {
    public interface Config {
        List<OptionItem> getItems();
    }

    public Config config;
    public OptionsDialogListener listener;

    public static OptionsDialog newInstance(Config config, OptionsDialogListener listener, FromStack fromStack) {
        OptionsDialog dialog = new OptionsDialog();
        dialog.config = config;
        dialog.listener = listener;
        Bundle args = new Bundle();
        FromStack.putToBundle(args, fromStack);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No config means no rows, so the dialog closes itself and still returns the base class's
        // dialog.
        if (config == null) {
            dismissAllowingStateLoss();
            return super.onCreateDialog(savedInstanceState);
        }
        final List<OptionItem> items = config.getItems();
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(items.get(i).label);
        }
        return new AlertDialog.Builder(requireContext())
                .setItems(labels, (d, which) -> listener.onOptionClick(this, items.get(which)))
                .create();
    }
}
