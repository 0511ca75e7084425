/* Stand-in for the ad SDK's in-app browser pieces: web pages stay in the screen, whose address bar follows them; other links go to another app. */
package lib.mx.monetize.mxads.webview;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.torvitec.monetize.mxads.webview.AdWebViewActivity;

import lib.mx.monetize.ui.WebViewActivityClient;

public class AdWebViewClient extends WebViewActivityClient {
    private final AdWebViewActivity activity;

    public AdWebViewClient(AdWebViewActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.addressText.setText(url);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
    }
}
