/*
 * Writes the editor's cropped bitmap to a new file in the app's picture folder and returns the
 * file's path to the caller. With no bitmap, or on a write error, it shows a toast and the editor
 * stays open.
 */
package app.core.live.anchor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.mx.dalsano.anchor.LiveCoverEditActivity;
import com.mx.welvilor.u.AppDirs;
import com.mx.welvilor.utils.AppUtils;
import com.next.innovation.takatak.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves the boxed part of the picture as the cover (a JPEG in my pictures) and hands its path back as clip_cover_path. */
public class CoverCropClickListener implements View.OnClickListener {
    private final LiveCoverEditActivity activity;

    public CoverCropClickListener(LiveCoverEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bitmap cover = activity.clipImageView.croppedBitmap;
        // The current time in milliseconds goes into the name, so each save gets a new file, such
        // as cover_12345.jpg, instead of overwriting the last one.
        File file = new File(AppDirs.INSTANCE.pictureDir(), "cover_" + System.currentTimeMillis() + ".jpg");
        if (cover == null) {
            AppUtils.showToast(R.string.save_cover_failed);
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality is 90 of 100; try-with-resources closes the stream before the result is
            // set, so the file is complete when the caller reads it.
            cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            AppUtils.showToast(R.string.save_cover_failed);
            return;
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("clip_cover_path", file.getPath()));
        activity.finish();
    }
}
