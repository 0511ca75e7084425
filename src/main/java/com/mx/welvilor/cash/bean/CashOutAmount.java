/*
 * One selectable cash-out amount option: amount and type come from the server, while selected is
 * UI state that CashAccount.resetCashAmountSelect clears. It is Parcelable so it travels inside a
 * parceled CashAccount list.
 */
package com.mx.welvilor.cash.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CashOutAmount implements Parcelable {

    /**
     * paytm 金额
     */
    public int amount;

    /**
     * paytm 提现条件
     */
    public String type;

    // UI 状态
    /**
     * 是否选中
     */
    public boolean selected;

    /**
     * 是否是第一次提现金额
     */
    public boolean needShowCashOutFirstTime() {
        // Exact, case-sensitive match on "firsttime"; a null type returns false.
        return "firsttime".equals(type);
    }


    // ***********Parcelable********************************************
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.amount);
        dest.writeString(this.type);
        // The boolean is written as one byte, 1 or 0, and the Parcel constructor reads any nonzero
        // byte back as true; field order must match that constructor.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public CashOutAmount() {
    }

    public CashOutAmount(Parcel in) {
        this.amount = in.readInt();
        this.type = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Creator<CashOutAmount> CREATOR = new Creator<CashOutAmount>() {
        @Override
        public CashOutAmount createFromParcel(Parcel source) {
            return new CashOutAmount(source);
        }

        @Override
        public CashOutAmount[] newArray(int size) {
            return new CashOutAmount[size];
        }
    };
}
