/*
 * Pairs a title with a selected flag that starts false.
 */
package com.mx.welvilor.module;

public class ChatPrivacyBean {
    public String title;
    public boolean isSelected;

    public ChatPrivacyBean(String title) {
        this.title = title;
    }
}
