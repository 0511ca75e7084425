/*
 * Holds one server setting, upload_shard_size, as an int.
 */
package com.mx.welvilor.module;

public class ServerConfigBean {
    public int upload_shard_size;
}
