/*
 * Runs the sticker load as an AsyncTask and hands the result to a StickerLoadCallback on the main
 * thread; the background step returns null.
 */
package shared.media.kit.record.module.recorder;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import shared.media.kit.record.RecordCallbacks.StickerLoadCallback;

/** Loads the record view's sticker list off the main thread; this copy has none to load. */
public class LoadTask extends AsyncTask<Void, Void, Object> {
    private final WeakReference<Context> context;
    private final StickerLoadCallback callback;

    public LoadTask(WeakReference<Context> context, StickerLoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        return null;
    }

    @Override
    protected void onPostExecute(Object stickers) {
        // The context is held weakly so a finished screen can be collected; once it is gone, the
        // callback is skipped.
        if (context.get() != null) {
            callback.onLoaded(stickers);
        }
    }
}
