/*
 * Plain holder; the coordinates start at 0 and the address at null.
 */
package com.tencent.qcloud.xiaoshipin.model;

/** Where the legacy publisher's video is posted from. */
public class UserLocation {
    public double latitude;
    public double longitude;
    public String address;
}
