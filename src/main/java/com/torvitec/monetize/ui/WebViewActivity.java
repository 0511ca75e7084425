/*
 * Shows the URI from the launching intent in a full-screen WebView built in code, with a tinted
 * status bar and optional autoplay of media. onCreate builds the view and loads the page.
 * onKeyDown sends the back key through the WebView history until the launch page is reached.
 * onDestroy detaches and destroys the view and clears the field.
 */
package com.torvitec.monetize.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import lib.mx.monetize.mxads.AdsUtils;
import lib.mx.monetize.ui.WebViewActivityClient;

import com.next.innovation.takatak.R;

import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {

    public static final int defaultValue;

    static {
        defaultValue = 0;
    }

    public WebView webView;

    public Uri url;

    public boolean autoPlay = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getData();
        // Without a page to load there is nothing to show.
        if (url == null) {
            finish();
            return;
        }
        int color = getResources().getColor(R.color.blue_primary);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The status bar color is the primary color passed through AdsUtils.adjustColor with 0. It
        // shows because translucent status is cleared and system bar backgrounds are drawn.
        getWindow().setStatusBarColor(AdsUtils.adjustColor(color, 0));
        webView = new WebView(this);
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(webView);
        Intent intent = getIntent();
        if (intent != null) {
            autoPlay = intent.getBooleanExtra("auto_play", false);
        }
        // Autoplay comes from the auto_play extra; when it is true, media may start without a user
        // gesture.
        if (autoPlay) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setWebViewClient(new WebViewActivityClient(this));
        webView.loadUrl(url.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            try {
                // The view is removed from its parent before pause, child removal and destroy. Any
                // failure is printed, and the field is still set to null.
                ViewParent parent = webView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(webView);
                }

                webView.onPause();
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            String recordedUrl = webView.getUrl();

            List<String> recordedUrlSegment;
            if (TextUtils.isEmpty(recordedUrl)) {
                recordedUrlSegment = null;
            } else {
                recordedUrlSegment = Uri.parse(recordedUrl).getPathSegments();
            }
            List<String> pageUrlSegment = this.url == null ? null : this.url.getPathSegments();

            // The current page counts as the launch page when each path segment list contains the
            // other. This is a set comparison that ignores order and repeats, so /a/b and /b/a
            // match. An empty current URL never matches.
            final boolean isLastPage = recordedUrlSegment != null && pageUrlSegment != null &&
                    pageUrlSegment.containsAll(recordedUrlSegment) &&
                    recordedUrlSegment.containsAll(pageUrlSegment);
            if (!isLastPage) {
                webView.goBack();
                return true;
            }
        }

        // Other keys fall through to default handling, and so does back when there is no history
        // or the launch page is showing.
        return super.onKeyDown(keyCode, event);
    }

}
