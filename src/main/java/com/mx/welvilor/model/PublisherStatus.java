/*
 * The status of one publisher by id, with an int status and toast text.
 */
package com.mx.welvilor.model;

public class PublisherStatus {

    public String id;
    public int status;
    public String toastMsg;
}
