/*
 * Factories for the fixed From steps. The plain ones use a single word as id, name and type.
 */
package com.mx.welvilor.fromstack

/** The named entries of the navigation trail. */
object FromUtil {
    @JvmStatic
    fun me(): From = From.create("me")

    /** The entry a tab gets when it opens after a login. */
    @JvmStatic
    fun createStack(): From = From.create("login")

    @JvmStatic
    fun nearby(): From = From.create("nearby")

    // publisher
    @JvmStatic
    fun videoFrom(id: String?): From = From.create(id, "video", "video")

    /**
     * As with videoFrom, only the id varies and it may be null; name and type both stay
     * "publisher".
     */
    @JvmStatic
    fun publisherFrom(id: String?): From = From.create(id, "publisher", "publisher")

    @JvmStatic
    fun anchorList(): From = From.create("anchorList")

    @JvmStatic
    fun audience(): From = From.create("audience")
}
