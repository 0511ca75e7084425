package com.mx.welvilor.module;

import b.i.d.t.c;

/**
 * Counts for the current user's profile, mapped from short JSON keys.
 */
public class MeUserInfo {
    @c(value = "follower")
    public long followerCount;
    @c(value = "following")
    public long followingCount;
    @c(value = "like")
    public long likedCount;
    @c(value = "belikeall")
    public long beLikedCount;
    @c(value = "upload")
    public long publishedCount;
    /**
     * Has no JSON key annotation, so the field name itself is the key.
     */
    public long privateCount;


}
