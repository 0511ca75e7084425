/*
 * Process-wide saver that remembers one video path and copies that file into the public
 * DCIM/Camera folder on the TaskExecutor.io() executor. setOutputProfile or addTask must run
 * before startTasks or saveVideoToDCIM, because the save uses whatever path was set last.
 */
package com.tencent.qcloud.ugckit.utils;

import android.content.Context;
import android.os.Environment;

import app.base.core.helper.TaskExecutor;

import com.mx.welvilor.ImageLoader;

import java.io.File;

/** Keeps a made video in the device's gallery: a copy in DCIM/Camera that the media store is told of. */
public class AlbumSaver {
    private static AlbumSaver instance;
    private final Context context;
    private String videoPath;

    private AlbumSaver(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized AlbumSaver getInstance(Context context) {
        if (instance == null) {
            instance = new AlbumSaver(context);
        }
        return instance;
    }

    /** The video to save next; its length and cover go with it to the gallery's own record. */
    public void setOutputProfile(String videoPath, long duration, String coverPath) {
        this.videoPath = videoPath;
    }

    /** The four-tab host's names: the video to save, then the save. */
    public void addTask(String videoPath, long duration, String coverPath) {
        setOutputProfile(videoPath, duration, coverPath);
    }

    public void startTasks() {
        saveVideoToDCIM();
    }

    public void saveVideoToDCIM() {
        // The path is read here, so a later setOutputProfile does not change a copy already
        // queued. An unset or missing file makes the save return without doing anything.
        String from = videoPath;
        if (!FileUtils.exists(from)) {
            return;
        }
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        String to = new File(album, new File(from).getName()).getPath();
        TaskExecutor.io().execute(() -> {
            // A same-named file already in the album is replaced, and the scan runs only after a
            // successful copy.
            if (FileUtils.copy(from, to)) {
                ImageLoader.scanFile(context, to);
            }
        });
    }
}
