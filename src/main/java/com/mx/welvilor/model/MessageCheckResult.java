/*
 * Holds a list of PublisherStatus entries, each with an id, a status and a message.
 */
package com.mx.welvilor.model;

import java.util.List;

public class MessageCheckResult {

    public List<PublisherStatus> statusList;
}
