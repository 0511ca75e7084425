/*
 * One page of face-swap templates from JSON key models, plus a next value.
 */
package com.mx.welvilor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FaceSwapTemplateList {
    @SerializedName("models")
    public List<FaceSwapTemplate> templates;
    public String next;
}
