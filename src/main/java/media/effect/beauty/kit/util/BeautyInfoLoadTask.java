/*
 * Parses the bundled raw JSON resource into a BeautyInfo with Gson on AsyncTask's background
 * thread, and hands a non-null result to the callback on the main thread.
 */
package media.effect.beauty.kit.util;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.mx.quavefen.beauty.model.BeautyInfo;
import com.next.innovation.takatak.R;

import java.io.InputStreamReader;
import java.io.Reader;

/** Reads the beauty panels' tabs from the app's config file (res/raw/beauty_data) off the main thread. */
public class BeautyInfoLoadTask extends AsyncTask<Void, Void, BeautyInfo> {
    public interface Callback {
        void onLoaded(BeautyInfo info);
    }

    private final Context context;
    private final Callback callback;

    public BeautyInfoLoadTask(Context context, Callback callback) {
        // Only the application context is kept, so a running task does not hold on to the screen
        // that started it.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected BeautyInfo doInBackground(Void... voids) {
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.beauty_data), "UTF-8")) {
            return new Gson().fromJson(reader, BeautyInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BeautyInfo info) {
        if (info != null) {
            callback.onLoaded(info);
        }
    }
}
