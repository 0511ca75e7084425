/*
 * Two kinds, tip and status, each storing its lower-case string in val.
 */
package com.mx.welvilor.module;

public enum TitleStatusType {
    TIP("tip"),
    STATUS("status");

    private String val;

    TitleStatusType(String val) {
        this.val = val;
    }
}
