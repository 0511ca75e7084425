/*
 * Holds three color strings for the ctaBox, ctaText and title text, parsed by Gson from the
 * adDetail "colors" object. Values are kept exactly as given, not converted to color ints.
 */
package com.torvitec.monetize.mxads.response.ad;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Colors implements Serializable {

    @SerializedName("ctaBox")
    @Expose
    private String ctaBox;
    @SerializedName("ctaText")
    @Expose
    private String ctaText;
    @SerializedName("titleTextColor")
    @Expose
    private String titleTextColor;

    public String getCtaBox() {
        return this.ctaBox;
    }

    public String getCtaText() {
        return this.ctaText;
    }

    public String getTitleTextColor() {
        return this.titleTextColor;
    }

    public void setCtaBox(String ctaBox) {
        this.ctaBox = ctaBox;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }

    public void setTitleTextColor(String titleTextColor) {
        this.titleTextColor = titleTextColor;
    }
}
