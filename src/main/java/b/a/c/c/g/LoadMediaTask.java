/*
 * Runs both media queries on whatever thread runs it, groups the results by directory, and posts
 * only the finished lists to the UI thread. There the pager adapter gets the media and the folder
 * list gets its adapter, but only if the activity is still alive.
 */
package b.a.c.c.g;

import androidx.recyclerview.widget.LinearLayoutManager;

import b.a.c.d.x1.o.a.MediaItem;
import b.a.c.d.x1.o.a.VideoLoader;

import com.mx.quavefen.shortv.videochoose.TCMediaPickerActivity;
import com.mx.welvilor.utils.ActivityUtils;
import com.next.innovation.takatak.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads the videos and photos off the UI thread, then hands them to the two tabs and lists their
 * folders (all media first, then each folder with its newest item as cover and its count).
 */
public class LoadMediaTask implements Runnable {
    private final TCMediaPickerActivity activity;

    public LoadMediaTask(TCMediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VideoLoader loader = VideoLoader.get(activity);
        ArrayList<MediaItem> videos = loader.queryAll();
        ArrayList<MediaItem> photos = loader.queryPhotos();
        ArrayList<MediaItem> all = new ArrayList<>(videos);
        all.addAll(photos);
        ArrayList<TCMediaPickerActivity.FolderInfo> folders = new ArrayList<>();
        // The all-media entry exists only when something was found. Its cover is the first item in
        // the combined list, which is a video whenever any videos exist, and its key is all_photo.
        if (!all.isEmpty()) {
            folders.add(new TCMediaPickerActivity.FolderInfo(activity.getString(R.string.all_photos), "all_photo",
                    all.get(0).path, all.size()));
        }
        LinkedHashMap<String, TCMediaPickerActivity.FolderInfo> byDir = new LinkedHashMap<>();
        for (MediaItem item : all) {
            // A folder's key is the path up to its last slash: /sdcard/DCIM/Camera/a.mp4 gives
            // /sdcard/DCIM/Camera, shown as Camera.
            String dir = item.path.substring(0, item.path.lastIndexOf("/"));
            TCMediaPickerActivity.FolderInfo folder = byDir.get(dir);
            if (folder == null) {
                // The first item met in a folder becomes its cover. LinkedHashMap keeps folders in
                // first-seen order, so folders holding videos come before photo-only ones.
                byDir.put(dir, new TCMediaPickerActivity.FolderInfo(new File(dir).getName(), dir, item.path, 1));
            } else {
                folder.count++;
            }
        }
        folders.addAll(byDir.values());
        activity.runOnUiThread(() -> {
            // The activity may have closed while the queries ran.
            if (!ActivityUtils.isAlive(activity)) {
                return;
            }
            ((MediaPagerAdapter) activity.viewPager.getAdapter()).setMedia(videos, photos);
            // The pager's adapter must already be a MediaPagerAdapter. The folder list gets its
            // layout manager and adapter only at this point.
            activity.mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
            activity.mRecyclerView.setAdapter(new TCMediaPickerActivity.FolderAdapter(activity, folders));
        });
    }
}
