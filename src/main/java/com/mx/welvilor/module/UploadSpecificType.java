/*
 * Limits annotated String values, such as UploadSpecificBean.type, to four tag kinds; with SOURCE
 * retention the check exists only for lint and compile-time tools.
 */
package com.mx.welvilor.module;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({UploadSpecificType.TYPE_HASH_TAG, UploadSpecificType.TYPE_MENTION,UploadSpecificType.TYPE_DUET, UploadSpecificType.TYPE_MENTION_TEMP})
@Retention(RetentionPolicy.SOURCE)
public @interface UploadSpecificType {
    String TYPE_HASH_TAG = "hashTag";
    String TYPE_MENTION = "mention";
    String TYPE_DUET = "duet";
    String TYPE_MENTION_TEMP = "mentionTemp";
}
