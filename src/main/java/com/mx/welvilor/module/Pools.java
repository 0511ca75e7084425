/*
 * Parsed list of pools, each with a name, a pool string and a level. The list is read from the
 * JSON key pools, or from lvs when that key is used instead.
 */
package com.mx.welvilor.module;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Pools {
    @SerializedName(value = "pools", alternate = {"lvs"})
    public List<Pool> pools;

    public static class Pool {
        public String name;
        public String pool;
        public int lv;
    }
}
