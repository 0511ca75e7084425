/* Stand-in for the ad SDK's in-app browser pieces: the page's progress moves the screen's progress bar. */
package lib.mx.monetize.mxads.webview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torvitec.monetize.mxads.webview.AdWebViewActivity;

public class AdWebChromeClient extends WebChromeClient {
    private final AdWebViewActivity activity;

    public AdWebChromeClient(AdWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
