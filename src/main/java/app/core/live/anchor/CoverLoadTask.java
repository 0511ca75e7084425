/*
 * Decodes the picked file, then releases the activity's image loader whether or not decoding
 * worked. It then fills the GestureClipImageView's size, inset, bound and crop-position fields.
 * updateCropRect is called last because it reads the fields just set.
 */
package app.core.live.anchor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mx.dalsano.anchor.LiveCoverEditActivity;
import com.mx.dalsano.anchor.view.GestureClipImageView;
import com.mx.welvilor.utils.AppUtils;
import com.next.innovation.takatak.R;

/**
 * Loads the picked picture into the cover editor: scaled to fit the view and centred, with the
 * 4:5 crop box in the middle; the loading dialog goes once it shows. A picture that can't be read
 * closes the editor.
 */
public class CoverLoadTask implements Runnable {
    private final LiveCoverEditActivity activity;
    private final String imagePath;

    public CoverLoadTask(LiveCoverEditActivity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        GestureClipImageView view = activity.clipImageView;
        Bitmap picture = BitmapFactory.decodeFile(imagePath);
        activity.releaseImageLoader();
        if (picture == null) {
            AppUtils.showToast(R.string.save_cover_failed);
            activity.finish();
            return;
        }
        // A view not yet measured (width or height 0) falls back to the picture's own size, which
        // gives a ratio of 1 on that side.
        int width = view.getWidth() > 0 ? view.getWidth() : picture.getWidth();
        int height = view.getHeight() > 0 ? view.getHeight() : picture.getHeight();
        // The smaller ratio keeps the whole picture inside the view: a 2000x1000 picture in a
        // 1000x1000 view gives min(0.5, 1.0) = 0.5, so it is scaled to 1000x500.
        float scale = Math.min(width / (float) picture.getWidth(), height / (float) picture.getHeight());
        // Each rounded side is kept at 1 pixel or more, so createScaledBitmap never gets a zero
        // size.
        Bitmap scaled = Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)),
                Math.max(1, Math.round(picture.getHeight() * scale)), true);
        view.sourceBitmap = scaled;
        view.scaleFactor = scale;
        view.setImageBitmap(scaled);
        view.maxWidth = scaled.getWidth();
        view.maxHeight = scaled.getHeight();
        // These insets centre the scaled picture: in the example, (1000 - 1000) / 2 = 0 on the
        // left and (1000 - 500) / 2 = 250 at the top.
        view.insetLeft = (width - scaled.getWidth()) / 2f;
        view.insetTop = (height - scaled.getHeight()) / 2f;
        view.boundRight = width;
        view.boundBottom = height;
        // The crop box is centred on the whole view, using the cropWidth and cropHeight already
        // set on the view.
        view.imageLeft = (width - view.cropWidth) / 2f;
        view.imageTop = (height - view.cropHeight) / 2f;
        view.updateCropRect();
    }
}
