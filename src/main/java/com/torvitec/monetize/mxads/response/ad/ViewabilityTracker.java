/*
 * Holds the viewability tracking settings nested in AdDetail, filled by Gson.
 */
package com.torvitec.monetize.mxads.response.ad;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ViewabilityTracker implements Serializable {

    @SerializedName("enabled")
    @Expose
    private boolean enabled;
    @SerializedName("params")
    @Expose
    private String params;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("vendorKey")
    @Expose
    private String vendorKey;

    public String getParams() {
        return params;
    }

    public String getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public String getVendorKey() {
        return vendorKey;
    }

    /**
     * Requires both the enabled flag and a non-empty url, so enabled true with a null or empty url
     * still returns false.
     */
    public boolean isEnabled() {
        return enabled && !TextUtils.isEmpty(url);
    }

    public void setParams(String params) {
        this.params = params;
    }
}
