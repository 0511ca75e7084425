/*
 * Groups a list of CashHistory records under one ts string; the constructor keeps the given list
 * reference, so later changes to that list show through getCards.
 */
package com.mx.welvilor.cash.bean;

import java.util.ArrayList;

public class CashHistoryCardList {
    private String ts;
    private ArrayList<CashHistory> cards;


    public CashHistoryCardList(String ts, ArrayList<CashHistory> cards) {
        this.ts = ts;
        this.cards = cards;
    }


    public ArrayList<CashHistory> getCards() {
        return cards;
    }

    public String getTs() {
        return ts;
    }
}
