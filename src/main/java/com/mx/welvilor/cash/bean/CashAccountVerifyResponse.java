/*
 * Result of a phone verification request parsed from JSON with Gson; isSuccess compares status to
 * "success" ignoring case, so a null or any other status counts as failure.
 */
package com.mx.welvilor.cash.bean;


import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

public class CashAccountVerifyResponse {

    public String status;
    public String phone;
    @SerializedName("error_msg")
    public String errorMsg;

    public boolean isSuccess() {
        return "success".equalsIgnoreCase(status);
    }

    public static CashAccountVerifyResponse create(String json) {
        Gson gson = new Gson();
        Object object = gson.fromJson(json, (Type) CashAccountVerifyResponse.class);
        return (CashAccountVerifyResponse) CashAccountVerifyResponse.class.cast(object);
    }
}
