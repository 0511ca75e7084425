/*
 * Holds the groups of one suggestion page together with its paging values, next and queryId, all
 * read from public fields.
 */
package com.mx.quavefen.shortv.model;

import java.util.List;

/**
 * A page of the users that may be @mentioned, in groups; {@code next} is empty on the last page and
 * {@code queryId} ties the pages of one query together.
 */
public class SuggestMentionBean {
    public String next;
    public String queryId;
    public List<PublisherGroup> group;
}
