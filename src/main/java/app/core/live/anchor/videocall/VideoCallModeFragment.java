/*
 * Shows a two-item list dialog and passes the tapped item, as a VideoCallMode, to the hosting
 * activity.
 */
package app.core.live.anchor.videocall;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.core.live.anchor.listener.VideoCallCallback;
import app.core.live.link.view.VideoCallMode;

import com.next.innovation.takatak.R;

/** Picks how video calls are taken (guests, or one to one); the screen (a VideoCallCallback) is told. */
public class VideoCallModeFragment extends DialogFragment {
    public static final String TAG = "videoCallMode";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The labels follow the enum's declaration order: values()[which] maps index 0 to GUESTS
        // and 1 to ONE_V_ONE, so reordering either side swaps the modes.
        CharSequence[] labels = {getString(R.string.video_call_mode_guests), getString(R.string.video_call_mode_one_v_one)};
        // A tap casts the host activity to VideoCallCallback, so a host that does not implement it
        // throws on the first tap; an AlertDialog item tap also dismisses the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.video_call)
                .setItems(labels, (d, which) -> ((VideoCallCallback) requireActivity()).onVideoCallModeSelected(VideoCallMode.values()[which]))
                .create();
    }
}
