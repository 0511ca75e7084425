/* Stand-in for the ad SDK's web client: web pages stay in the WebView; other links (market:, intent:, tel:) go to the app that handles them. */
package lib.mx.monetize.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivityClient extends WebViewClient {
    private final Activity activity;

    public WebViewActivityClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if (URLUtil.isNetworkUrl(uri.toString())) return false;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException ignored) {
        }
        return true;
    }
}
