/*
 * A dialog fragment showing the live settings view. The change-cover row runs selectCallback, and
 * the switches are prepared before the view is returned.
 */
package app.modules.live.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.mx.dalsano.anchor.view.LiveSwitchCompat;
import com.mx.welvilor.utils.AppUtils;
import com.next.innovation.takatak.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The live settings: change the cover (selectCallback opens the cover panel) and the live switches. */
public class SettingsDialog extends DialogFragment {
    /**
     * The host sets this before the row can be tapped; while it is null, the tap does nothing.
     */
    public Function0<Unit> selectCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_live_settings, container, false);
        view.findViewById(R.id.tv_change_cover).setOnClickListener(v -> {
            if (selectCallback != null) {
                selectCallback.invoke();
            }
        });
        showLiveSwitches(view);
        return view;
    }

    /**
     * Shows the live switches as going live reads them (LivePreViewLayout.getLiveStreamInfo): calls and
     * comments default to true, and calls are offered only where the device supports them.
     */
    public static void showLiveSwitches(View view) {
        // Both switches get true as their default before refreshChecked runs, so the refresh sees
        // that default.
        for (int id : new int[]{R.id.sw_video_call, R.id.sw_comment}) {
            LiveSwitchCompat sw = view.findViewById(id);
            // This must stay before refreshChecked; setting it afterwards would leave the switch
            // showing its old state.
            sw.defaultValue = true;
            sw.refreshChecked();
        }
        // On a device without video-call support, the switch is only hidden; its default was
        // already set above.
        if (!AppUtils.isVideoCallSupported()) {
            view.findViewById(R.id.sw_video_call).setVisibility(View.GONE);
        }
    }
}
