/*
 * Plain holder for a custom message: a business ID, content, operating user and version.
 */
package com.mx.lanlevio.uikit.modules.message;

public class MessageCustom {

    /**
     * Known values that businessID can carry.
     */
    public static final String BUSINESS_ID_AV_CALL = "av_call";
    public static final String BUSINESS_ID_GROUP_CREATE = "group_create";

    public String businessID;//自定义消息类型
    public String content;
    public String opUser;
    public int version = 0;
}
