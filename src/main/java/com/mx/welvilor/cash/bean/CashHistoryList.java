/*
 * One page of CashHistory records as returned by the server, together with the cursor for the
 * following page.
 */
package com.mx.welvilor.cash.bean;

import java.util.List;

public class CashHistoryList {

    /**
     * 请求后面页面的时需要
     */
    public String next;

    public List<CashHistory> list;

}
