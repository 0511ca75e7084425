/*
 * One section of a SuggestMentionBean page: the group's title and its users, read from public
 * fields.
 */
package com.mx.quavefen.shortv.model;

import com.mx.welvilor.module.PublisherBean;

import java.util.List;

/** A named group of users that may be @mentioned (for example the ones followed). */
public class PublisherGroup {
    public String name;
    public List<PublisherBean> users;
}
