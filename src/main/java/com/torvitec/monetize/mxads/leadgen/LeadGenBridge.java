/*
 * Exposes one JavaScript-callable method to the form page and forwards it to the listener given at
 * construction; with a null listener the call does nothing.
 */
package com.torvitec.monetize.mxads.leadgen;

import android.webkit.JavascriptInterface;

public class LeadGenBridge {
    public static final String LEADGEN_BRIDGE = "LeadGenBridge";

    private LeadGenListener listener;

    public LeadGenBridge(LeadGenListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onSuccess() {
        if (listener != null) listener.onSuccess();
    }

    public interface LeadGenListener {
        void onSuccess();
    }
}
