/*
 * Result of a cash-out request parsed by Gson, with the JSON status, error text, cash change, the
 * extra cash still needed and the resulting balance; it is Serializable so it can go through Java
 * serialization.
 */
package com.mx.welvilor.cash.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CashOutData implements Serializable {

    @SerializedName("status")
    public String cashOutStatus;
    @SerializedName("error_msg")
    public String errorMsg;
    @SerializedName("cashchange")
    public int cashChange;
    @SerializedName("cashmoreneed")
    public int cashMoreNeed;
    @SerializedName("sum_cash")
    public int currentCash;

    public boolean isDone() {
        // Compared ignoring case, so the lowercase CashOutStatus.STATUS_DONE value "done" also
        // matches.
        return "Done".equalsIgnoreCase(cashOutStatus);
    }
}
