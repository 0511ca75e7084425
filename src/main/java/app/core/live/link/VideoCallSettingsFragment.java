package app.core.live.link;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.next.innovation.takatak.R;

/** The video call settings: the live switches (kept in the live settings) for calls and comments. */
public class VideoCallSettingsFragment extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.video_call_settings)
                .setView(LayoutInflater.from(requireContext()).inflate(R.layout.layout_live_settings, null))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
