/*
 * Response model for binding a paytm account, built from a JSON string by create through Gson.
 * Besides the bind result in status and errorMsg, it repeats the freeze data, daily cash-out
 * limits and amount list that CashAccount carries, with the same freeze helpers.
 */
package com.mx.welvilor.cash.bean;


import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.List;

public class CashAccountBind {

    public final String payType = "paytm";

    public String status;

    @SerializedName("error_msg")
    public String errorMsg;
    @SerializedName("paytm")
    public String paytm;

    /**
     * 账号被冻结的时长(s)
     */
    @SerializedName("freeze_time")
    public int freezeTime;
    /**
     * 账号剩余冻结时间(s)
     */
    @SerializedName("remain_freeze_time")
    public long remainFreezeTime;

    @SerializedName("cashout_times_daily")
    public int cashOutTimesDaily;

    @SerializedName("remain_cashout_times_daily")
    public int remainCashOutTimesDaily;

    @SerializedName("cashout_amount_list")
    public List<CashOutAmount> cashOutAmountList;

    public boolean isDone() {
        // Case-insensitive, so "done" or "DONE" also count; a null status returns false.
        return "Done".equalsIgnoreCase(status);
    }

    public boolean isRemainFreezeAccount() {
        return remainFreezeTime > 0;
    }

    /**
     * 获取冻结时长
     */
    public String getFreezeTime() {
        // Same rounding as CashAccount: whole days when freezeTime is at least 86400 s, otherwise
        // whole hours, so 5400 s reads "1 hour ".
        int day = freezeTime / 60 /60 / 24;
        if (day > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(day).append(day > 1 ? " days " : " day ");
            return stringBuilder.toString();
        }
        int hour = freezeTime / 60 /60;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(hour).append(hour > 1 ? " hours " : " hour ");

        return stringBuilder.toString();
    }


    public static CashAccountBind create(String json) {
        Gson gson = new Gson();
        // Malformed JSON makes Gson throw JsonSyntaxException; the cast only narrows the Object
        // result back to this class.
        Object object = gson.fromJson(json, (Type) CashAccountBind.class);
        return (CashAccountBind) CashAccountBind.class.cast(object);
    }
}
