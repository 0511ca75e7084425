/*
 * Fetches the subtitle typeface list from the server once and keeps it in a static field for the
 * process, builds text layer views, and downloads font files into a folder. getTypefaceInfo starts
 * the request on its first call and returns null until the success callback stores the result. A
 * failure only clears the loading flag, so the next call asks again. FontDownloader looks up files
 * already downloaded and runs downloads on the shared task executor, calling the done callback on
 * that worker thread.
 */
package com.mx.quavefen.shortv.videoeditor.edit;

import android.content.Context;

import app.base.core.helper.TaskExecutor;

import com.mx.quavefen.shortv.videoeditor.bean.TypefaceInfo;
import com.mx.quavefen.shortv.videoeditor.bean.TypefaceItem;
import com.mx.quavefen.shortv.videoeditor.view.TypefaceView;
import com.mx.quavefen.ugckit.component.floatlayer.FloatLayerInfo;
import com.mx.quavefen.ugckit.component.floatlayer.FloatLayerViewGroup;
import com.mx.welvilor.network.ApiUrls;
import com.mx.welvilor.network.DownloadCache;
import com.mx.welvilor.network.HttpClient;

import java.io.File;
import java.util.List;

/**
 * The subtitle typefaces the server offers (asked for once, kept for the session) and their font
 * files; makes the text layers.
 */
public class TypefaceHelper {
    private static TypefaceInfo typefaceInfo;
    private static boolean loading;

    /** The server's typefaces, or null while they are asked for. */
    public static TypefaceInfo getTypefaceInfo() {
        // The loading flag stops repeated calls during one request from starting another.
        if (typefaceInfo == null && !loading) {
            loading = true;
            HttpClient.get(ApiUrls.getTYPEFACE_LIST(), TypefaceInfo.class, new HttpClient.HttpCallback<TypefaceInfo>() {
                @Override
                public void onSucceed(TypefaceInfo result) {
                    // Stored only on success; until then, and after a failure, callers keep
                    // getting null.
                    typefaceInfo = result;
                    loading = false;
                }

                @Override
                public void onFailed(int code, String message) {
                    loading = false;
                }
            });
        }
        return typefaceInfo;
    }

    public static List<TypefaceItem> getTypefaceItems() {
        TypefaceInfo info = getTypefaceInfo();
        // Null passes through, so callers must treat null as not loaded yet rather than as no
        // typefaces.
        return info == null ? null : info.getTypefaceItems();
    }

    public static TypefaceView createTypefaceView(Context context, FloatLayerViewGroup group, FloatLayerInfo info, boolean editable) {
        TypefaceView view = new TypefaceView(context, null);
        // The view takes its content from the layer info.
        view.setFloatLayerInfo(info);
        return view;
    }

    /** A typeface's font files, kept in a folder once downloaded. */
    public static class FontDownloader {
        private static final FontDownloader INSTANCE = new FontDownloader();

        public static FontDownloader getInstance() {
            return INSTANCE;
        }

        public File getCachedFile(String url, File dir) {
            // Checks the cache for this url in dir without starting a download.
            return DownloadCache.getInstance().findFile(url, dir);
        }

        public void download(String url, File dir, Runnable done) {
            TaskExecutor.getExecutor().execute(() -> {
                DownloadCache.getInstance().download(url, dir);
                // done may be null; when given, it runs after the download call returns on the
                // executor's thread, so it must post to the UI thread before touching views.
                if (done != null) {
                    done.run();
                }
            });
        }
    }
}
