package app.modules.live.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.mx.dalsano.anchor.view.LiveSwitchCompat;
import com.next.innovation.takatak.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The live settings: change the cover (selectCallback opens the cover panel) and the live switches. */
public class SettingsDialog extends DialogFragment {
    public Function0<Unit> selectCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_live_settings, container, false);
        view.findViewById(R.id.tv_change_cover).setOnClickListener(v -> {
            if (selectCallback != null) {
                selectCallback.invoke();
            }
        });
        // Going live reads these two with default true (LivePreViewLayout.getLiveStreamInfo).
        for (int id : new int[]{R.id.sw_video_call, R.id.sw_comment}) {
            LiveSwitchCompat sw = view.findViewById(id);
            sw.defaultValue = true;
            sw.refreshChecked();
        }
        return view;
    }
}
