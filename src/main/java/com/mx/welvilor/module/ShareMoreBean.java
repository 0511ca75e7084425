/*
 * Holds an icon resource id, a text and a download permission flag.
 */
package com.mx.welvilor.module;

public class ShareMoreBean {
    public int iconRes;
    public String text;
    public boolean needDownloadPermission;
}
