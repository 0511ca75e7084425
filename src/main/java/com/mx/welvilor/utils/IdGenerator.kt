package com.mx.welvilor.utils

import java.util.UUID

/** Random ids for things the app sends. */
object IdGenerator {
    @JvmStatic
    fun generate(): String = UUID.randomUUID().toString()
}
