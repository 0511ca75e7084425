/*
 * A single flag recording whether there are comments, set once at construction.
 */
package com.mx.welvilor.module;

public class RestrictedComments {

    public boolean hasComments;
    public RestrictedComments(boolean hasComments){
        this.hasComments = hasComments;
    }
}
