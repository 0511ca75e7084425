/*
 * A nearby city entry: its name, with longitude and latitude as doubles.
 */
package com.mx.welvilor.module;

public class NearByCityBean {
    public String name;
    public double lng;
    public double lat;
}
