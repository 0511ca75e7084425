/*
 * Lists device media by querying MediaStore through the application context. queryAll returns
 * videos with their durations, and queryPhotos returns images with duration 0. Both go through
 * query, which keeps only rows whose path names an existing file.
 */
package b.a.c.d.x1.o.a;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

/** Reads the device's videos and photos from MediaStore, newest first; files gone from disk are left out. */
public class VideoLoader {
    private final Context context;

    private VideoLoader(Context context) {
        // The application context is kept, so a loader that outlives the caller does not hold on
        // to an activity.
        this.context = context.getApplicationContext();
    }

    public static VideoLoader get(Context context) {
        return new VideoLoader(context);
    }

    public ArrayList<MediaItem> queryAll() {
        return query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaItem.TYPE_VIDEO);
    }

    public ArrayList<MediaItem> queryPhotos() {
        return query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaItem.TYPE_PHOTO);
    }

    private ArrayList<MediaItem> query(Uri uri, int type) {
        ArrayList<MediaItem> items = new ArrayList<>();
        // The column order sets the indexes read below: index 0 is the path, and index 1 is the
        // duration, which is requested only for videos.
        String[] columns = type == MediaItem.TYPE_VIDEO
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA};
        // A null cursor is allowed here: try-with-resources skips closing it, and the loop
        // condition stops at once.
        try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with no path, or whose file is gone from disk, are skipped, so the list can
                // be shorter than the store.
                if (path != null && new File(path).isFile()) {
                    items.add(new MediaItem(path, type, type == MediaItem.TYPE_VIDEO ? cursor.getLong(1) : 0));
                }
            }
        } catch (RuntimeException e) {
            // a store that can't be read lists nothing
        }
        // When a RuntimeException, such as a SecurityException without storage permission, ends
        // the scan, this list holds the rows read before it, possibly none.
        return items;
    }
}
