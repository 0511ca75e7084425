/* Stand-in for the ad SDK's in-app browser pieces: web pages stay in the screen, whose address bar follows them; other links go to another app. */
package lib.mx.monetize.mxads.webview;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvitec.monetize.mxads.webview.AdWebViewActivity;

public class AdWebViewClient extends WebViewClient {
    private final AdWebViewActivity activity;

    public AdWebViewClient(AdWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (URLUtil.isNetworkUrl(url)) return false;
        AdWebViewActivity.openUrl(activity, url, true);
        return true;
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
