/*
 * A plain holder for one in-app notice, made of a title, subtitle, icon, an id and a deep link,
 * all set through the constructor.
 */
package com.mx.welvilor.module;

public class InAppNotificationBean {

    public String title;
    public String subtitle;
    public String icon;
    public String cid;
    public String deeplink;

    public InAppNotificationBean(String title, String subtitle, String icon, String cid, String deeplink) {
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.cid = cid;
        this.deeplink = deeplink;
    }
}
