/*
 * Shows the game's network URL in a WebView with JavaScript and DOM storage on, and lets back step
 * through page history before leaving; the view exists only from a successful onCreate to
 * onDestroy.
 */
package base.lib.h5.game;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.mx.welvilor.module.H5Game;

/**
 * A game page: the H5Game handed in the intent (extra "game") plays full screen in a WebView; back
 * walks the game's history, then closes. Subclasses differ only in their declared orientation.
 */
public class H5GameActivity extends AppCompatActivity {
    public static final String EXTRA_GAME = "game";

    public WebView webView;
    public H5Game game;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        game = getIntent().getParcelableExtra(EXTRA_GAME);
        // A missing game or a URL that is not http or https ends the screen before any view is
        // made, so webView stays null and onBackPressed and onDestroy must check for that.
        if (game == null || !URLUtil.isNetworkUrl(game.url)) {
            finish();
            return;
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(game.url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
