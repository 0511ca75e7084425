/*
 * Opens ad links in one of two ways: through an external app chosen by the system, or in this
 * activity's own WebView page with an address bar, progress bar and close button. openUrl is the
 * entry point. For in-app display it passes the link in the extra_url extra, which onCreate reads
 * before binding any views.
 */
package com.torvitec.monetize.mxads.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import lib.mx.monetize.mxads.webview.AdWebChromeClient;
import lib.mx.monetize.mxads.webview.AdWebViewClient;
import lib.mx.monetize.mxads.webview.CloseClickListener;

import com.next.innovation.takatak.R;

import androidx.appcompat.app.AppCompatActivity;

public class AdWebViewActivity extends AppCompatActivity {

    public WebView webView;

    public ProgressBar progressBar;
    public TextView addressText;

    public String url;


    /**
     * With external set, the link goes to another app only if the default handler that resolves is
     * exported. Otherwise a toast is shown, and any exception thrown on the way is swallowed.
     */
    public static void openUrl(Context context, String url, boolean external) {
        if (external) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));

                final ResolveInfo info = context.getPackageManager().resolveActivity(
                        intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (info != null && info.activityInfo != null && info.activityInfo.exported) {
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, R.string.no_apps_to_handle_intent, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ignored) {
            }
        } else {
            Intent intent = new Intent(context, AdWebViewActivity.class);
            intent.putExtra("extra_url", url);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_web_view);
        url = getIntent().getStringExtra("extra_url");
        // Without a link the activity closes before any view is bound, so the view fields stay
        // null.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        addressText = findViewById(R.id.txtWebAddress);
        findViewById(R.id.close_btn).setOnClickListener(new CloseClickListener(this));
        addressText.setText(this.url);

        // Script, DOM storage, database storage, zoom and script-opened windows are all enabled.
        // Images load from the network, and mixed content is always allowed.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebChromeClient(new AdWebChromeClient(this));
        webView.setWebViewClient(new AdWebViewClient(this));
        webView.loadUrl(this.url);
        // Shown once loading begins, after both clients are attached so they receive the first
        // page events.
        progressBar.setVisibility(View.VISIBLE);
    }

}
