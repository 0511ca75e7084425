/*
 * One entry of the cash history list as parsed from JSON: status holds the payout state and id
 * holds the record type, and the predicates test these against fixed strings ignoring case.
 */
package com.mx.welvilor.cash.bean;

import com.google.gson.annotations.SerializedName;

public class CashHistory {

    public static final String TYPE_CASH_OUT = "2001";

    public static final String TYPE_CASH_RETURN = "1303";

    /**
     * PayTm的状态
     * SUCCESS, Failure, Pending
     */
    public String status;

    public String title;

    public String desc;
    /**
     * 2001,1303
     */
    public String id;

    public long ts;

    @SerializedName("cashchange")
    public int cashChange;

    @SerializedName("imageurl")
    public String imageUrl;

    public boolean isSuccessStatus() {
        return "SUCCESS".equalsIgnoreCase(status);
    }

    public boolean isFailureStatus() {
        return "Failure".equalsIgnoreCase(status);
    }

    public boolean isPendingStatus() {
        return "Pending".equalsIgnoreCase(status);
    }

    public boolean isCashOut() {
        // The record type is read from id, not from a separate field; only an id of "2001" counts
        // as a cash-out.
        return TYPE_CASH_OUT.equalsIgnoreCase(id);
    }

    public boolean isCashReturn() {
        return TYPE_CASH_RETURN.equalsIgnoreCase(id);
    }
}
