/*
 * Holds one page of comments with their total count and a next value; it has no methods.
 */
package com.mx.welvilor.module;

import java.util.List;

public class CommentListBean {

    public String id;
    public String type;
    public String name;
    public List<CommentItem> comments;
    public long total;
    public String next;
}
