/*
 * Builds one row per entry of EFFECTS in a vertical list and turns each row into a press-and-hold
 * control. Pressing starts the effect at the current play time and resumes the preview. Releasing
 * or cancelling stops the effect at the new play time and pauses, so the effect covers exactly the
 * stretch played while the row is held. Each release also appends the row's label to EditRecord's
 * fxNames and posts the effect type, as a string, to the activity-scoped FxViewModel.
 */
package com.mx.quavefen.shortv.videoeditor.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.mx.quavefen.shortv.videoeditor.edit.EditViewModels;
import com.mx.quavefen.shortv.videoeditor.edit.EditorProvider;
import com.mx.quavefen.ugckit.editer.CoverPlayer;
import com.mx.quavefen.ugckit.editer.VideoEditerSDK;
import com.next.innovation.takatak.R;
import com.tencent.ugc.TXVideoEditConstants;

import app.core.video.publish.edit.state.EditRecord;

/** The motion effects panel: an effect is laid on the video for as long as it is held while the preview plays. */
public class TcMotionFragment extends EditFragment {
    /**
     * EFFECTS and NAMES are read by the same index, so row i shows NAMES[i] and applies
     * EFFECTS[i]; the two arrays must keep the same length and order.
     */
    private static final int[] EFFECTS = {TXVideoEditConstants.TXEffectType_SOUL_OUT, TXVideoEditConstants.TXEffectType_SPLIT_SCREEN,
            TXVideoEditConstants.TXEffectType_ROCK_LIGHT};
    private static final int[] NAMES = {R.string.motion_soul_out, R.string.motion_split_screen, R.string.motion_rock_light};

    @Override
    public String getFragmentTag() {
        return "TcMotionFragment";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_list, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The host activity must implement EditorProvider, or this cast throws ClassCastException.
        EditorProvider provider = (EditorProvider) requireActivity();
        VideoEditerSDK sdk = provider.getVideoEditorSdk();
        CoverPlayer player = provider.getPlayerManagerKit();
        // Scoped to the activity, so other fragments of the same activity see the same
        // FxViewModel.
        EditViewModels.FxViewModel model = new ViewModelProvider(requireActivity()).get(EditViewModels.FxViewModel.class);
        LinearLayout list = view.findViewById(R.id.edit_list);
        for (int i = 0; i < EFFECTS.length; i++) {
            // Copied into a local on each pass so each listener keeps its own effect type.
            int type = EFFECTS[i];
            TextView item = (TextView) inflater(list).inflate(R.layout.item_speed_effect, list, false);
            item.setText(NAMES[i]);
            item.setGravity(Gravity.CENTER);
            item.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sdk.editer.startEffect(type, sdk.getPlayTime());
                    player.resumePlay();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    sdk.editer.stopEffect(type, sdk.getPlayTime());
                    player.pausePlay();
                    // Every release adds an entry, so holding the same effect twice records its
                    // name twice.
                    EditRecord.INSTANCE.fxNames.add(item.getText().toString());
                    if (model.liveData != null) {
                        model.liveData.setValue(String.valueOf(type));
                    }
                }
                // Consuming every event keeps the gesture with this listener, so the UP or CANCEL
                // that stops the effect is delivered here.
                return true;
            });
            list.addView(item);
        }
    }

    private static LayoutInflater inflater(View view) {
        return LayoutInflater.from(view.getContext());
    }
}
