package com.mx.welvilor.fromstack

/** The named entries of the navigation trail. */
object FromUtil {
    @JvmStatic
    fun me(): From = From.create("me")

    @JvmStatic
    fun nearby(): From = From.create("nearby")

    @JvmStatic
    fun anchorList(): From = From.create("anchorList")
}
