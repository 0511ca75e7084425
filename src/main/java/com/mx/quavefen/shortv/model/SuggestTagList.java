/*
 * Wraps the server's suggestion list; each entry is a SuggestHashTag.
 */
package com.mx.quavefen.shortv.model;

import java.util.List;

/** The server's hashtag suggestions for a typed tag. */
public class SuggestTagList {
    public List<SuggestHashTag> items;
}
