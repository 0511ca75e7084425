/*
 * Plain user record with id, name and avatar URL, plus a toString that quotes each field.
 */
package com.mx.dalsano.module;

public class TXUserInfo {
    public String userId;
    public String userName;
    public String avatarURL;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TXUserInfo{");
        sb.append("userId='").append(userId).append('\'');
        sb.append(", userName='").append(userName).append('\'');
        sb.append(", avatarURL='").append(avatarURL).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
