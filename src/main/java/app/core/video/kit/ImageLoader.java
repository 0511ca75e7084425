/*
 * Picks new file paths for made videos under the app's private files folder and writes cover
 * images next to them. It also wraps the network check and a blocking alert. Temp and Video paths
 * share one naming scheme, so a cover saved for either lands in the same folder as its video.
 */
package app.core.video.kit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.mx.welvilor.App;
import com.mx.welvilor.utils.AppUtils;
import com.mx.welvilor.utils.ActivityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The video kit's file and dialog helpers: where made videos go (Temp for a step's output, Video
 * for one kept), the network check before a post, and the kit's alert.
 */
public class ImageLoader {
    private ImageLoader() {
    }

    /**
     * The folder is made on demand under getFilesDir. The file name is the millisecond clock
     * reading plus the suffix. Only the path is built here; no file is created.
     */
    private static String newPath(String dir, String suffix) {
        File folder = new File(App.getContext().getFilesDir(), dir);
        folder.mkdirs();
        return new File(folder, System.currentTimeMillis() + suffix).getPath();
    }

    /** A new file in Temp for a step's output video. */
    public static String createOutputPath() {
        return newPath("Temp", ".mp4");
    }

    /** A new file in Video for a video that is kept (a draft's). */
    public static String newVideoPath() {
        return newPath("Video", ".mp4");
    }

    /** Writes [cover] as a JPEG beside [videoPath] (same name, .jpg); null when there is none. */
    public static String saveCover(Bitmap cover, String videoPath) {
        if (cover == null) {
            return null;
        }
        // "Video/123.mp4" gives "Video/123.jpg". The stream is closed by try-with-resources, and a
        // failed write yields null.
        String path = videoPath.replace(".mp4", ".jpg");
        try (FileOutputStream out = new FileOutputStream(path)) {
            // JPEG at quality 90 out of 100.
            cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return path;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }

    public static void showAlertDialog(Activity activity, String title, String message, DialogInterface.OnClickListener listener) {
        // A finishing or gone activity gets no dialog.
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }
        // Not cancelable, so back or an outside tap can't close it; only OK does, and that calls
        // the listener.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
