/*
 * Plain holder whose constructor sets every public field. The fields stay mutable, and lat and lon
 * are primitives, so they cannot be null.
 */
package com.tencent.qcloud.xiaoshipin.model;

/** The meta the legacy publisher sends for an upload token: description, place and music. */
public class PreUploadInfo {
    public String desc;
    public double lat;
    public double lon;
    public String location;
    public String bgmName;
    public String bgmId;

    public PreUploadInfo(String desc, double lat, double lon, String location, String bgmName, String bgmId) {
        this.desc = desc;
        this.lat = lat;
        this.lon = lon;
        this.location = location;
        this.bgmName = bgmName;
        this.bgmId = bgmId;
    }
}
