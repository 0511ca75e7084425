/*
 * Carries the result of a comment request: feed items, a status string and a toast message, with
 * helpers that test the status.
 */
package com.mx.welvilor.module;

import android.text.TextUtils;

import java.util.List;

public class CommentResponse {

    public FeedItem video;
    public String status;
    public String toastMsg;
    public String cid;

    public List<FeedItem> videos;

    /**
     * TextUtils.equals accepts null, so a null status makes all three checks false.
     */
    public boolean isBlock() {
        return TextUtils.equals(this.status, "block_active") || TextUtils.equals(this.status, "block_passive");
    }

    public boolean isDone() {
        return TextUtils.equals(this.status, "done");
    }

    public boolean isExceedTimes() {
        return TextUtils.equals(this.status, "reject_exceed_times_limit");
    }
}
