/*
 * Inflates the live settings layout with no parent and lets SettingsDialog set up its switches,
 * then wraps the layout in an alert dialog.
 */
package app.core.live.link;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.next.innovation.takatak.R;

import app.modules.live.settings.SettingsDialog;

/** The video call settings: the live switches (kept in the live settings) for calls and comments. */
public class VideoCallSettingsFragment extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_live_settings, null);
        // The switches' behaviour comes from showLiveSwitches; the OK button gets a null listener,
        // so it only closes the dialog.
        SettingsDialog.showLiveSwitches(view);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.video_call_settings)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
