/*
 * Shows a sheet with one row per entry in COLORS. A tap draws that sticker as a small PNG in the
 * cache folder, lays it on the video through the activity, records it and closes the sheet. Rows
 * reuse the speed effect row layout, so each is a TextView coloured by its entry. If writing the
 * file fails, the sheet stays open and nothing is laid.
 */
package com.mx.quavefen.shortv.videoeditor.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mx.quavefen.shortv.videoeditor.TCVideoEditorActivity;
import com.mx.quavefen.ugckit.module.effect.paster.PasterInfo;
import com.next.innovation.takatak.R;

import app.core.video.kit.media.effect.sticker.StickerItem;
import app.core.video.publish.edit.state.EditRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The stickers sheet: a tapped sticker is laid over the whole video, and the sheet closes. */
public class StickerFragment extends DialogFragment {
    /**
     * Each entry is one sticker, and its index names both the row label and the cached file, so
     * the order must stay stable.
     */
    private static final String[] COLORS = {"#FFFFC107", "#FF03A9F4", "#FFE91E63"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LinearLayout list = view.findViewById(R.id.edit_list);
        for (int i = 0; i < COLORS.length; i++) {
            // A copy of the loop counter, because the lambda can only capture an effectively final
            // variable.
            int index = i;
            TextView item = (TextView) LayoutInflater.from(list.getContext()).inflate(R.layout.item_speed_effect, list, false);
            // Labels count from 1, so index 0 shows as sticker 1.
            item.setText(getString(R.string.sticker_n, i + 1));
            item.setBackgroundColor(Color.parseColor(COLORS[i]));
            item.setOnClickListener(v -> lay(index));
            list.addView(item);
        }
    }

    /** A sticker is a picture file: a solid square of its colour. */
    private void lay(int index) {
        // The same index always writes the same file, so tapping a sticker again overwrites it
        // instead of adding a file.
        File file = new File(requireContext().getCacheDir(), "sticker_" + index + ".png");
        Bitmap picture = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        // The colour is parsed from its hex string and fills the whole 96 by 96 ARGB bitmap.
        picture.eraseColor(Color.parseColor(COLORS[index]));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return;
        }
        PasterInfo info = new PasterInfo();
        info.type = 1;
        info.path = file.getPath();
        info.name = getString(R.string.sticker_n, index + 1);
        // Matches the 96 by 96 bitmap written above.
        info.width = 96;
        info.height = 96;
        TCVideoEditorActivity activity = (TCVideoEditorActivity) requireActivity();
        // The cast assumes the sheet was shown by the editor screen.
        activity.addPaster(info);
        // The same name serves as the reported sticker id and as the recorded item.
        activity.stickerId = info.name;
        EditRecord.INSTANCE.stickers.add(new StickerItem(info.name));
        // AllowingStateLoss lets a tap close the sheet even after the activity has saved its
        // state.
        dismissAllowingStateLoss();
    }
}
