/*
 * Collects the status strings a cash-out response can carry: one success value and several reject
 * reasons. Retention is SOURCE, so the annotation itself is dropped at compile time while the
 * String constants stay usable as ordinary static fields.
 */
package com.mx.welvilor.cash.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CashOutStatus{

    String STATUS_DONE = "done";

    // 不能提现,一般状况
    String STATUS_REJECT = "reject";

    // 用户作弊
    String STATUS_REJECT_CHEAT = "reject_cheat";

    // 没有cash或者提现需要的金币数量>账户的金币数量
    String STATUS_REJECT_NO_CASH = "reject_no_cash";

    // 账户数据低于正常水平
    String STATUS_REJECT_UNDERSIDE = "reject_underside";

    // 用户被限制提现
    String STATUS_REJECT_EXCEED = "reject_exceed";

    // 用户被冻结
    String STATUS_REJECT_FREEZE = "reject_freeze";

    // 用户当天提现金额次数超过限制
    String STATUS_REJECT_TODAY_EXCEED = "reject_today_exceed";

    // 账号剩余金额不足，不能进行提现
    String STATUS_REJECT_REMAIN_AMOUNT_LIMIT = "reject_remain_amount_limit";
}
