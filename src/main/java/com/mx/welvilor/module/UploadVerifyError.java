/*
 * Gson target for an upload verification error, holding its message and type strings.
 */
package com.mx.welvilor.module;

import com.google.gson.annotations.SerializedName;

public class UploadVerifyError {

    @SerializedName("error_msg")
    public String errorMsg;
    @SerializedName("error_type")
    public String errorType;
}
