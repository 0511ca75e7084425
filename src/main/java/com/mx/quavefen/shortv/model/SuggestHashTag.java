/*
 * One entry in SuggestTagList's items list, holding the tag text.
 */
package com.mx.quavefen.shortv.model;

/** A hashtag the server suggests, with its '#'. */
public class SuggestHashTag {
    public String tag;
}
