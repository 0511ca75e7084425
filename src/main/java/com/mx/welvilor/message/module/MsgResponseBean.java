/*
 * Base response that holds a message id, read from the JSON key msgid.
 */
package com.mx.welvilor.message.module;

import com.google.gson.annotations.SerializedName;

public class MsgResponseBean {

    @SerializedName("msgid")
    public String msgId;

}
