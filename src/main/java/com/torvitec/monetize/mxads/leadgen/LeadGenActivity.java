/*
 * Hosts a lead-generation web form in a full-screen WebView, opened with a slide animation and
 * configured by intent extras: the form URL, optional user info, an optional theme and an optional
 * no-network layout. Before loading, the user id and advertising id are appended to the form URL,
 * while user data is fetched through LeadGenManager at the same time. Whichever of page load and
 * data fetch finishes second injects the values into the form fields by JavaScript, guarded so
 * this happens once per load. A JavaScript bridge lets the page report a submit, which logs an
 * event and closes the screen, and load errors without connectivity show a no-network view whose
 * button reloads or opens system settings.
 */
package com.torvitec.monetize.mxads.leadgen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import lib.ads.sdk.utils.SdkUtils;
import lib.ads.sdk.common.analytics.AnalyticsEvent;
import lib.ads.sdk.common.settings.SettingsOpener;

import com.next.innovation.takatak.R;

import java.util.Locale;

import org.json.JSONObject;

public class LeadGenActivity extends AppCompatActivity implements View.OnClickListener, LeadGenBridge.LeadGenListener, LeadGenManager.LeadGenDataClientListener {
    public Toolbar toolbar;
    private WebView webView;
    private ProgressBar loadingView;
    private String url;
    private View noNetworkLayout;
    /**
     * User data from the intent; its user id is appended to the URL, and it is the fallback form
     * data when the fetch returns null.
     */
    private LeadGenFormData userInfo;

    /**
     * Data to inject into the form; null until onUserDataFetch runs, and cleared again by reload.
     */
    private LeadGenFormData formData = null;
    /**
     * isFormLoaded records that the page finished, populateFields that injection already ran; both
     * callbacks check the pair, so the fields are filled once per load whichever callback comes
     * last.
     */
    private boolean isFormLoaded = false;
    private boolean populateFields;

    @Override
    public void finish() {
        super.finish();
        // Plays the slide-down exit; 0 means no enter animation for the activity being revealed.
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_turn_on_internet) {
            retry();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out); //up anim to show webview
        // The theme must be applied before super.onCreate creates the window, otherwise the
        // manifest theme is used.
        setTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_gen_ad);
        webView = findViewById(R.id.web_view);
        loadingView = findViewById(R.id.loading_progress);
        noNetworkLayout = findViewById(R.id.no_network_layout);
        // JavaScript is needed both by the form page and by the javascript: URLs that
        // populateField loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Mirrors page progress, 0 to 100, onto the progress bar.
                loadingView.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
                // If user data arrived before the page, this is where it gets injected; otherwise
                // onUserDataFetch does it.
                isFormLoaded = true;
                trackLeadGenFormLoaded();
                if (formData != null && !populateFields) {
                    populateFields = true;
                    populateFormFields();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors while the network is still up leave the page as it is; only lost
                // connectivity switches to the no-network view.
                if (!SdkUtils.isNetworkAvailable()) {
                    showNoNetwork();
                }
            }
        });
        // Exposed to page script as a global object under the LEADGEN_BRIDGE name, through which
        // the page reports a successful submit.
        webView.addJavascriptInterface(new LeadGenBridge(this), LeadGenBridge.LEADGEN_BRIDGE);
        init(getIntent());
        initToolBar();
        // Started after init has begun loading the page, so data and page race; see isFormLoaded
        // and populateFields.
        LeadGenManager.getInstance().fetchUserData(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            try {
                // The view is detached from its parent before being destroyed; exceptions here are
                // swallowed and the field is cleared either way.
                ViewParent parent = webView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.onPause();
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) { /* Ignore */ }
            webView = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses init, so a new intent replaces url and userInfo; an intent without the URL extra
        // sets url to null and nothing is loaded.
        init(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess() {
        // Reached from the page through LeadGenBridge after a submit; logs the event, then closes
        // with the slide-down animation.
        trackLeadGenFormSubmitted();
        finish();
    }

    private void init(Intent intent) {
        if (intent != null) {
            url = intent.getStringExtra(LeadGenManager.KEY_URL);
            userInfo = (LeadGenFormData) intent.getSerializableExtra(LeadGenManager.USER_INFO);
            // -1 marks the extra as absent; a layout id given here is inflated as a child of
            // noNetworkLayout.
            int layout = intent.getIntExtra(LeadGenManager.NO_NETWORK_LAYOUT, -1);
            if (layout != -1) {
                LayoutInflater.from(this).inflate(layout, (ViewGroup) noNetworkLayout, true);
            }
            // Looked up after the optional inflation, so a button that comes from that layout is
            // found as well.
            findViewById(R.id.btn_turn_on_internet).setOnClickListener(this);
        }

        // With no URL there is nothing to load and the screen stays empty.
        if (url == null) return;
        try {
            url = prepareUrl(url);
            loadingView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        } catch (Exception e) {
            finish();
        }
    }

    private void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
    }

    /**
     * Sets one form element's value by loading a javascript: URL; null or empty values are
     * skipped. The element id defaults to the given id, but a query parameter on the form URL can
     * rename it: with ?email=work_mail the script targets getElementById("work_mail").
     * JSONObject.quote wraps id and value in double quotes and escapes quotes, backslashes and
     * control characters, so each becomes a JavaScript string literal.
     */
    private void populateField(Uri uri, String value, String queryParam, String id) {
        if (!TextUtils.isEmpty(value)) {
            id = uri.getQueryParameter(queryParam) != null ? uri.getQueryParameter(queryParam) : id;
            webView.loadUrl(String.format(Locale.getDefault(), "javascript: (function() {document.getElementById(%s).value= %s;}) ();", JSONObject.quote(id), JSONObject.quote(value)));
        }
    }

    /**
     * Renaming parameters are read from url, which by now already carries the appended user id and
     * advertising id. The mobile number is renamed through the query name "mobile", not
     * "mobileNumber".
     */
    private void populateFormFields() {
        if (formData != null) {
            Uri uri = Uri.parse(url);
            populateField(uri, formData.getName(), "name", "Name");
            populateField(uri, formData.getEmail(), "email", "Email");
            populateField(uri, formData.getMobileNumber(), "mobile", "Mobile");
            populateField(uri, formData.getGender(), "gender", "Gender");
            populateField(uri, formData.getBirthday(), "birthday", "Birthday");
            populateField(uri, formData.getCity(), "city", "City");
            populateField(uri, formData.getState(), "state", "State");
            populateField(uri, formData.getJobTitle(), "jobTitle", "JobTitle");
            populateField(uri, formData.getMaritalStatus(), "maritalStatus", "MaritalStatus");
            populateField(uri, formData.getCompanyName(), "companyName", "CompanyName");
            populateField(uri, formData.getOfficeEmail(), "officeEmail", "OfficeEmail");
        }
    }

    /**
     * Appends without removing existing parameters, so "form?campaignId=7" becomes
     * "form?campaignId=7&userId=u1&adId=a1" when both ids are known; an empty advertising id is
     * left out.
     */
    private String prepareUrl(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (userInfo != null) {
            builder.appendQueryParameter(LeadGenManager.USER_ID, userInfo.getUserId());
        }
        if (!TextUtils.isEmpty(LeadGenManager.getInstance().getAdvertiserId())) {
            builder.appendQueryParameter(LeadGenManager.AD_ID, LeadGenManager.getInstance().getAdvertiserId());
        }
        return builder.toString();
    }

    /**
     * Clears the once-per-load flags and old data so the new load and the new fetch can inject
     * again, then shows the WebView and reloads the prepared url.
     */
    private void reload() {
        populateFields = false;
        isFormLoaded = false;
        formData = null;
        showContent();
        if (!TextUtils.isEmpty(url)) {
            LeadGenManager.getInstance().fetchUserData(this);
            loadingView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }
    }

    /**
     * With connectivity back it reloads; otherwise it sends the user to a system settings screen.
     */
    private void retry() {
        if (SdkUtils.isNetworkAvailable()) {
            reload();
        } else {
            Activity currentActivity = getActivity();
            if (currentActivity != null && !currentActivity.isFinishing()) {
                boolean telephony = true;
                boolean sim;
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
                    // SIM states ABSENT and UNKNOWN count as no SIM, as do a missing service and
                    // any exception.
                    sim = telephonyManager != null && telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT && telephonyManager.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN;
                } catch (Exception e) {
                    sim = false;
                }
                // The telephony feature is only checked with a SIM present; without one, telephony
                // stays true but sim is false, so Wi-Fi settings are chosen.
                if (sim) {
                    try {
                        telephony = currentActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
                    } catch (Exception e) {
                        // keep assuming telephony is available
                    }
                }
                try {
                    // Mobile network settings need both a SIM and telephony, all else goes to
                    // Wi-Fi settings, and if opening either throws, the general settings screen is
                    // tried.
                    if (sim && telephony) {
                        SettingsOpener.openMobileNetworkSettings(currentActivity, false);
                    } else {
                        SettingsOpener.open(currentActivity, new Intent(Settings.ACTION_WIFI_SETTINGS), false);
                    }
                } catch (Exception e) {
                    // fall back to the general settings screen
                    try {
                        SettingsOpener.open(currentActivity, new Intent(Settings.ACTION_SETTINGS), false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    private void setTheme() {
        // -1 means no theme extra, in which case the manifest theme is kept.
        int theme = getIntent().getIntExtra(LeadGenManager.THEME_ID, -1);
        if (theme != -1) setTheme(theme);
    }

    private void showContent() {
        webView.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
    }

    private void showNoNetwork() {
        // The progress bar is hidden along with the WebView so only the no-network view shows.
        webView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    private void trackLeadGenFormLoaded() {
        SdkUtils.trackEvent(AnalyticsEvent.LEADGEN_FORM_SHOWN, null);
    }

    private void trackLeadGenFormSubmitted() {
        SdkUtils.trackEvent(AnalyticsEvent.LEADGEN_FORM_SUBMITTED, null);
    }

    @Override
    public void onUserDataFetch(LeadGenFormData formData) {
        // A null result falls back to the intent's userInfo, which may itself be null; the
        // parameter shadows the field until the assignment below.
        if (formData == null) {
            formData = userInfo;
        }
        this.formData = formData;
        // Injects here only if the page already finished and nothing was injected yet; otherwise
        // onPageFinished does it.
        if (this.formData != null && isFormLoaded && !populateFields) {
            populateFields = true;
            populateFormFields();
        }
    }

    private Activity getActivity() {
        return this;
    }
}
