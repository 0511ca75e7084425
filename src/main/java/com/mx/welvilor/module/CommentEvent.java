/*
 * An immutable event: a video id and its new comment privacy, both fixed at construction.
 */
package com.mx.welvilor.module;

/** Posted when a video's comment setting changed: the video's id and its new comment privacy. */
public class CommentEvent {
    public final String id;
    public final int commentPrivacy;

    public CommentEvent(String id, int commentPrivacy) {
        this.id = id;
        this.commentPrivacy = commentPrivacy;
    }
}
