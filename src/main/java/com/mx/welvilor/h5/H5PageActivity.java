/*
 * Shows a web page full-screen in an H5WebView, with a title bar, load progress, a reload button,
 * an offline error view and an optional cash balance. startPageWithOptions validates the URL and
 * packs the title, title bar and invite flags into the Intent. onCreate builds the WebView,
 * attaches the JavaScript bridge and fills the static H5PluginRegistry, then loadPageUrl applies
 * those flags and starts loading. The WebView client calls onPageStarted, onProgressChanged,
 * onPageFinished and onReceivedTitle, which drive the progress bar, the reload spin and the title.
 * Permission and activity results are offered to the registered plugins, and finish clears the
 * registry again.
 */
package com.mx.welvilor.h5;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mx.welvilor.activity.ActivityBase;
import com.mx.welvilor.network.ApiUrls;
import com.mx.welvilor.utils.AppUtils;
import com.mx.welvilor.data.ConfigManager;
import com.mx.welvilor.network.ApiCallback;
import common.app.core.env.AppEnvironment;
import com.mx.welvilor.network.HttpClient;
import com.mx.welvilor.wallet.CashFormatter;
import com.mx.welvilor.utils.ActivityUtils;
import com.mx.welvilor.utils.NetworkUtils2;
import b.a.a.c.FeatureSwitch;
import com.mx.welvilor.utils.LogUtils;
import b.a.a.c1.H5JsBridge;
import b.a.a.c1.JsResultCallback;
import b.a.a.c1.LoginCallback;
import b.a.a.c1.m.H5CloseHandler;
import b.a.a.c1.m.H5CopyHandler;
import b.a.a.c1.m.H5DeviceInfoHandler;
import b.a.a.c1.m.H5LoginHandler;
import b.a.a.c1.m.H5OpenPageHandler;
import b.a.a.c1.m.H5ShareHandler;
import b.a.a.c1.m.H5ToastHandler;
import b.a.a.c1.m.H5TrackHandler;
import b.a.a.c1.m.H5UserInfoHandler;
import com.mx.welvilor.s.ThrottledClickListener;
import com.mx.welvilor.network.NetworkMonitor;
import com.mx.welvilor.App;
import b.a.c.d.LoginOptionUtils;
import b.l.v.a.ActivityResultHandler;
import b.l.v.a.PluginListener;
import b.l.v.a.PermissionResultHandler;
import b.l.v.a.h.H5PageCallPlugin;
import b.l.v.a.h.H5PagePushPlugin;
import b.l.v.a.h.H5PageRestorePlugin;
import b.l.v.a.i.H5PagePopPlugin;
import b.l.v.a.j.H5PageRegisterPlugin;
import b.l.v.b.H5WebViewClient;
import b.l.v.a.H5PluginRegistry;
import b.l.v.b.H5WebView;
import b.l.v.d.H5PageCallback;
import b.l.v.d.H5PageListener;

import com.mx.welvilor.cash.activity.CashCenterActivity;
import com.mx.welvilor.fromstack.From;
import com.mx.welvilor.fromstack.FromStack;
import com.mx.welvilor.module.ConfigBean;
import com.torvitec.login.open.UserManager;
import com.next.innovation.takatak.R;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class H5PageActivity extends ActivityBase implements
        View.OnClickListener, H5PageListener, H5PageCallback {
    /**
     * Built in code in onCreate and added to webContainer. onDestroy removes and destroys it.
     */
    public H5WebView webView;
    public FrameLayout webContainer;
    public TextView titleView;
    public TextView errorView;
    public ProgressBar progressBar;
    public TextView cashView;

    /**
     * URL from the launching Intent. loadPageUrl sets it only on the first load, and reloadPage
     * falls back to it when the WebView has no URL yet.
     */
    public String pageUrl;
    public ImageView reloadButton;
    /**
     * Endless spin on reloadButton. reloadPage creates it, and onPageFinished cancels and clears
     * it.
     */
    public ObjectAnimator rotateAnimator;
    public View titleBarLayout;

    /**
     * Launches without the titleBar extra set and without invite handling.
     */
    public static void startPage(Activity activity, String url, String title, FromStack fromStack) {
        startPageWithOptions(activity, url, title, false, false, fromStack);
    }

    /**
     * fromInvite is passed on as needReportHashtag.
     */
    public static void start(Activity activity, String url, String title,
            boolean fromInvite, FromStack fromStack) {
        startPageWithOptions(activity, url, title, false, fromInvite, fromStack);
    }

    /**
     * Launches only from a live activity and only for http or https URLs. Every failed check
     * returns silently, except a blocked user on the invite path, who gets a toast.
     */
    public static void startPageWithOptions(Activity activity, String url,
            String title, boolean showTitleBar, boolean needReportHashtag,
            FromStack fromStack) {
        if (ActivityUtils.isAlive(activity)) {
            if (!URLUtil.isNetworkUrl(url)) {
                return;
            }

            // On the invite path, launching also requires the invite feature switch state to be
            // exactly 0.
            if (needReportHashtag
                    && FeatureSwitch.getState(App.inviteSwitch) != 0) {
                return;
            }

            if (needReportHashtag && NetworkUtils2.isUserBlocked()) {
                AppUtils.showToast(activity.getString(R.string.user_blocked_tips));
                return;
            }

            Intent intent = new Intent(activity, H5PageActivity.class);
            intent.setData(Uri.parse(url));
            intent.putExtra("title", title);
            intent.putExtra("titleBar", showTitleBar);
            // needReportHashtag is stored as from_invite, the extra that controls the cash view,
            // the coin refresh and the login prompt.
            intent.putExtra("from_invite", needReportHashtag);
            // With CLEAR_TOP and SINGLE_TOP, an instance already on top receives onNewIntent
            // instead of a new instance being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            FromStack.putToIntent(intent, fromStack);
            activity.startActivity(intent);
        }
    }

    @Override
    public From pageFrom() {
        Intent intent = getIntent();
        final Uri data = intent != null ? intent.getData() : null;
        return From.create(data != null ? data.getPath() : "", "h5Page",
                "h5Page");
    }

    public View getTitleBarView() {
        return findViewById(R.id.title_bar_layout);
    }

    public boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_page);

        Intent intent = getIntent();
        Uri data = intent.getData();
        // The URL from the Intent is checked again here. A missing or non-http(s) address closes
        // the screen before any view is touched.
        if (data == null || !URLUtil.isNetworkUrl(data.toString())) {
            finish();
            return;
        }

        View dividerLine = findViewById(R.id.divide_line);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) dividerLine
                .getLayoutParams();
        // Places the divider below the status bar, plus 24 dp.
        layoutParams.topMargin = ActivityUtils.getStatusBarHeight(this, 0)
                + ActivityUtils.dp2px(24f);
        dividerLine.setLayoutParams(layoutParams);

        titleBarLayout = findViewById(R.id.title_bar_layout);
        reloadButton = findViewById(R.id.btn_reload);
        titleView = findViewById(R.id.tv_title);
        cashView = findViewById(R.id.tv_cash);
        errorView = findViewById(R.id.tv_error);
        progressBar = findViewById(R.id.progress_bar);
        webContainer = findViewById(R.id.web_container);
        // Every clickable view is wrapped in a ThrottledClickListener, and all of them route to
        // onClick.
        reloadButton.setOnClickListener(new ThrottledClickListener(this));
        cashView.setOnClickListener(new ThrottledClickListener(this));
        errorView.setOnClickListener(new ThrottledClickListener(this));
        findViewById(R.id.btn_back).setOnClickListener(new ThrottledClickListener(this));

        webView = new H5WebView(this);
        webView.setOnLoadListener(this);
        // createJsBridge runs after webView is assigned, so the default bridge receives the live
        // WebView. Subclasses swap the object by overriding createJsBridge.
        webView.addJavascriptInterface(createJsBridge(), "clientBridge");
        final H5WebViewClient webViewClient = new H5WebViewClient();
        // The client reports page events back to this activity through both callback fields.
        webViewClient.pageCallback = this;
        webViewClient.pageListener = this;
        webView.setWebViewClient(webViewClient);
        webContainer.addView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The registry is static and shared, so it is cleared before registering to drop plugins
        // left by an earlier page. finish clears it again.
        H5PluginRegistry.clear();

        H5PluginRegistry.register(
                new H5PageCallPlugin(),
                new H5PagePopPlugin(),
                new H5PageRestorePlugin(),
                new H5PagePushPlugin());

        H5PluginRegistry.register(
                new H5PageRegisterPlugin(
                        AppEnvironment.Holder.INSTANCE.getPrimaryConfig(),
                        AppEnvironment.Holder.INSTANCE.getSecondaryConfig()),
                new H5LoginHandler(),
                new H5ShareHandler(),
                new H5ToastHandler(),
                new H5CloseHandler(),
                new H5UserInfoHandler(),
                new H5OpenPageHandler(),
                new H5DeviceInfoHandler(),
                new H5CopyHandler(),
                new H5TrackHandler());

        // Passing newIntent false makes loadPageUrl record this URL as pageUrl.
        loadPageUrl(data.toString(), intent, false);
    }

    /**
     * Overridable hook. The returned object is exposed to page JavaScript as clientBridge.
     */
    public Object createJsBridge() {
        return new H5JsBridge(H5PageActivity.this, webView);
    }

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // For invite pages the cash balance is fetched again on every resume.
        boolean fromInvite = intent.getBooleanExtra("from_invite", false);
        if (fromInvite) {
            refreshCoinNumber();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();
        if (data == null || !URLUtil.isNetworkUrl(data.toString())) {
            return;
        }
        // If the same URL is already loaded, the current page and the current Intent are kept and
        // nothing reloads.
        if (TextUtils.equals(webView.getUrl(), data.toString())) {
            return;
        }
        // setIntent makes later getIntent calls in onResume and onClick read the new extras.
        setIntent(intent);
        // Passing newIntent true leaves pageUrl at the first URL, so a reload from an empty
        // WebView still goes to the original address.
        loadPageUrl(data.toString(), intent, true);
    }

    public final void loadPageUrl(String url, Intent intent, boolean newIntent) {
        if (!newIntent) {
            pageUrl = url;
        }
        // The title bar is hidden when the URL's titleBar query parameter is "0" or when the
        // Intent's titleBar extra is true.
        if ("0".equals(Uri.parse(url).getQueryParameter("titleBar"))
                || intent.getBooleanExtra("titleBar", false)) {
            titleBarLayout.setVisibility(View.GONE);
        }
        // A title from the caller wins. Otherwise the page title arrives later through
        // onReceivedTitle.
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            titleView.setText(intent.getStringExtra("title"));
        }
        if (intent.getBooleanExtra("from_invite", false)) {
            // loadConfig is called before ConfigManager.config is read. The cash view shows only
            // when that config enables cash and the user is not blocked, and every other case
            // hides it.
            ConfigManager.loadConfig();
            ConfigBean config = ConfigManager.config;
            boolean cashEnabled = config != null && config.isOpenCash();
            if (cashEnabled && !NetworkUtils2.isUserBlocked()) {
                findViewById(R.id.title_bar_layout)
                        .setBackgroundResource(R.drawable.h5_title_bar_bg);
                cashView.setVisibility(View.VISIBLE);
            } else {
                cashView.setVisibility(View.GONE);
            }
        } else {
            cashView.setVisibility(View.GONE);
        }

        // When offline, the WebView is not loaded and the error view shows instead, and tapping it
        // calls reloadPage(false). INVISIBLE keeps the container's layout space.
        if (NetworkMonitor.isNetworkAvailable(this)) {
            // The placeholder title is shown only if neither the Intent nor an earlier page set
            // one.
            if (TextUtils.isEmpty(titleView.getText())) {
                titleView.setText(R.string.loading);
            }
            webView.loadUrl(url);
        } else {
            errorView.setVisibility(View.VISIBLE);
            webContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        progressBar.setProgress(progress);
        // The bar hides at full progress, and onPageStarted shows it again for the next load.
        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageStarted(String url) {
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(String url) {
        // Stops the reload spin and clears it so the next reloadPage builds a fresh animator. The
        // button then rotates back to 0 over 10 ms.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        if (reloadButton != null) {
            reloadButton.animate().rotation(0f)
                    .setDuration(10)
                    .start();
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedTitle(String title) {
        // A title that is itself a valid URL is shown as empty text rather than as the address.
        titleView.setText(URLUtil.isValidUrl(title) ? null : title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.btn_reload) {
            reloadPage(true);
        } else if (id == R.id.tv_cash) {
            // Logged-in users go to the cash center. Others get a login dialog whose prompt
            // depends on the from_invite extra.
            if (UserManager.isLogin()) {
                CashCenterActivity.startCashCenter(this, "h5Page", fromStack());
            } else {
                String promptString;
                boolean fromInvite = getIntent() != null
                        && getIntent().getBooleanExtra("from_invite", false);
                if (fromInvite) {
                    promptString = getString(R.string.login_to_warn_cash);
                } else {
                    promptString = getString(R.string.login_for_all_feature);
                }
                LoginOptionUtils.showLoginDialog(this,
                        getSupportFragmentManager(),
                        "login", promptString, 28,
                        "walletClick", new LoginCallback(this), fromStack());
            }
        } else if (id == R.id.tv_error) {
            reloadPage(false);
        }
    }

    public final void reloadPage(boolean showReloadBtnAnim) {
        // The network check comes first, so with no connection neither the spin nor the views
        // change, and only a toast appears.
        if (!NetworkMonitor.isNetworkAvailable(this)) {
            AppUtils.showToast(getString(R.string.no_internet));
            return;
        }

        if (showReloadBtnAnim) {
            // a running spin means a reload is already in progress
            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                return;
            }
            if (rotateAnimator == null) {
                rotateAnimator = ObjectAnimator
                        .ofFloat(reloadButton, View.ROTATION, 0f, 360f);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                // A repeat count of -1 means the animation repeats without end: one turn per 500
                // ms at constant speed, until onPageFinished cancels it.
                rotateAnimator.setRepeatCount(-1);
                rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
                rotateAnimator.setDuration(500L);
            }
            rotateAnimator.start();
        }

        errorView.setVisibility(View.GONE);
        webContainer.setVisibility(View.VISIBLE);
        // An empty WebView URL means nothing has loaded yet, for example when onCreate found no
        // network, so pageUrl is loaded. Otherwise the current page reloads.
        if (TextUtils.isEmpty(webView.getUrl())) {
            if (TextUtils.isEmpty(titleView.getText())) {
                titleView.setText(R.string.loading);
            }
            webView.loadUrl(pageUrl);
        } else {
            webView.reload();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        // Plugins are asked in the map's iteration order. The first PermissionResultHandler that
        // returns true stops the loop, and the result reaches super only when none does.
        boolean consumed = false;
        Map<String, PluginListener> listenerMap = H5PluginRegistry.plugins;
        for (Iterator<Map.Entry<String, PluginListener>> iterator = listenerMap
                .entrySet().iterator(); iterator.hasNext(); ) {
            PluginListener listener = iterator.next().getValue();
            if (listener instanceof PermissionResultHandler) {
                PermissionResultHandler resultHandler = (PermissionResultHandler) listener;
                consumed = resultHandler.onRequestPermissionsResult(requestCode,
                        permissions, grantResults);
                if (consumed) {
                    break;
                }
            }
        }
        if (!consumed) {
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Unlike permission results, super always sees the result first. Plugins then get it until
        // one ActivityResultHandler consumes it.
        super.onActivityResult(requestCode, resultCode, data);
        Map<String, PluginListener> listenerMap = H5PluginRegistry.plugins;
        for (Iterator<Map.Entry<String, PluginListener>> iterator = listenerMap
                .entrySet().iterator(); iterator.hasNext(); ) {
            PluginListener listener = iterator.next().getValue();
            if (listener instanceof ActivityResultHandler) {
                ActivityResultHandler resultHandler = (ActivityResultHandler) listener;
                boolean consumed = resultHandler.handleActivityResult(requestCode, resultCode,
                        data);
                if (consumed) {
                    break;
                }
            }
        }
    }

    private void refreshCoinNumber() {
        // Fetches the balance through HttpClient. Only onSucceed is overridden here, and it is the
        // only place that writes cashView's text.
        HttpClient.INSTANCE.request(ApiUrls.INSTANCE.getCashInfoUrl(), JSONObject.class, new ApiCallback<JSONObject>() {
            @Override
            public void onSucceed(JSONObject jsonObject) {
                // A null reply or a missing cash field keeps the old text. Negative values are
                // clamped, so a reply of -5 displays CashFormatter.format(0).
                if (jsonObject == null || !jsonObject.has("cash")) {
                    return;
                }
                int cash = jsonObject.optInt("cash");
                if (cash < 0) {
                    cash = 0;
                }
                if (cashView != null) {
                    cashView.setText(CashFormatter.format(cash));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is detached from the container before it is destroyed. The try block catches
        // any Throwable during teardown and logs it instead of letting it escape onDestroy.
        try {
            webContainer.removeView(webView);
            webView.removeJavascriptInterface("clientBridge");
            webView.stopLoading();
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
        } catch (Throwable e) {
            Log.e("H5_Page", "h5 page onDestroy error", e);
        }
        LogUtils.debug("H5_Page", "h5 page onDestroy");
    }

    @Override
    public void onBackPressed() {
        // Back is not passed to super. Instead the page is asked whether it defines an
        // onAppBackClicked function, and JsResultCallback receives the answer, so what happens
        // next depends on that callback.
        webView.evaluateJavascript(
                "typeof onAppBackClicked === \"function\"",
                new JsResultCallback(this));
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing after super.finish drops the shared plugins, so a later page starts from an
        // empty registry. onCreate also clears before it registers.
        H5PluginRegistry.clear();
    }
}
