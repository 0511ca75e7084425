/*
 * Holds the user's cash-out account state as parsed from JSON by Gson through the SerializedName
 * keys, and carries it between Android components as a Parcelable. The helper methods turn the raw
 * fields into UI decisions: whether a cash-out is allowed, whether a paytm account still has to be
 * bound, whether the invite banner shows, and a rounded freeze-duration label. The amount options
 * in cashOutAmountList are Parcelable too, so the whole account, including each option's selected
 * flag, survives parceling.
 */
package com.mx.welvilor.cash.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CashAccount implements Parcelable {

    public final String PAY_TYPE = "paytm";

    @SerializedName("cashout_times_daily")
    public int cashOutTimesDaily;

    @SerializedName("remain_cashout_times_daily")
    public int remainCashOutTimesDaily;

    /**
     * 账号被冻结的时长(s)
     */
    @SerializedName("freeze_time")
    public int freezeTime;

    public String note;

    @SerializedName("paytm")
    public String paytm;

    /**
     * 账号剩余冻结时间(s)
     */
    @SerializedName("remain_freeze_time")
    public long remainFreezeTime;

    @SerializedName("cashout_amount_list")
    public List<CashOutAmount> cashOutAmountList;

    /**
     * 当前余额
     */
    public int cash;

    /**
     * 邀请链接
     */
    @SerializedName("invite_link")
    public String inviteLink;

    /**
     * inviteLink 对应的的图片url
     */
    @SerializedName("imageurl")
    public String imageUrl;


    /**
     * 获取冻结时长
     */
    public String getFreezeTime() {
        // Integer division truncates: freezeTime 90000 s gives 90000/3600 = 25 hours, so day = 1
        // and the label is "1 day " with a trailing space; partial days are dropped.
        int day = freezeTime / 60 /60 / 24;
        if (day > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(day).append(day > 1 ? " days " : " day ");
            return stringBuilder.toString();
        }
        // Reached only below one day; 7200 s gives "2 hours ", and anything under 3600 s gives "0
        // hour " because the plural needs hour > 1.
        int hour = freezeTime / 60 /60;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(hour).append(hour > 1 ? " hours " : " hour ");

        return stringBuilder.toString();
    }

    public boolean isRemainFreezeAccount() {
        return remainFreezeTime > 0;
    }

    /**
     * 有余额、当天还有提现次数且账号未被冻结时才能提现
     */
    public boolean checkUserPayStatus() {
        // All three must hold; cash 50 with remainCashOutTimesDaily 0 returns false, and any
        // positive remainFreezeTime blocks cash-out regardless of balance.
        return cash > 0 && remainCashOutTimesDaily > 0 && remainFreezeTime <= 0;
    }

    // 是否未绑定 paytm 账号
    public boolean checkPaytmEmpty() {
        return TextUtils.isEmpty(paytm);
    }

    // 邀请链接和图片都不为空时需要显示邀请横幅
    public boolean needShowInviteBanner() {
        return !TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(inviteLink);
    }

    /**
     * 重置提现金额的选择
     */
    public void resetCashAmountSelect() {
        // cashOutAmountList must be non-null here or the loop throws NullPointerException; after
        // Gson parsing it stays null when the JSON lacks cashout_amount_list.
        for (CashOutAmount cashOutAmount : cashOutAmountList) {
            cashOutAmount.selected = false;
        }
    }

    // ***********Parcelable********************************************
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: the Parcel constructor reads the same ten values in the
        // same order, so adding or reordering a field must change both places.
        dest.writeInt(this.cash);
        dest.writeString(this.note);
        dest.writeString(this.paytm);
        dest.writeLong(this.remainFreezeTime);
        dest.writeInt(this.freezeTime);
        dest.writeString(this.inviteLink);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.cashOutTimesDaily);
        dest.writeInt(this.remainCashOutTimesDaily);
        dest.writeList(this.cashOutAmountList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CashAccount() {
    }

    public CashAccount(Parcel in) {
        this.cash = in.readInt();
        this.note = in.readString();
        this.paytm = in.readString();
        this.remainFreezeTime = in.readLong();
        this.freezeTime = in.readInt();
        this.inviteLink = in.readString();
        this.imageUrl = in.readString();
        this.cashOutTimesDaily = in.readInt();
        this.remainCashOutTimesDaily = in.readInt();

        // readList appends into an existing list, so an empty ArrayList is created first; the
        // CashOutAmount class loader lets the elements be rebuilt through their CREATOR.
        this.cashOutAmountList = new ArrayList<>();
        in.readList(this.cashOutAmountList, CashOutAmount.class.getClassLoader());
    }

    public static final Creator<CashAccount> CREATOR = new Creator<CashAccount>() {
        @Override
        public CashAccount createFromParcel(Parcel source) {
            return new CashAccount(source);
        }

        @Override
        public CashAccount[] newArray(int size) {
            return new CashAccount[size];
        }
    };
}
