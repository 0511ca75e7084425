/*
 * Differs from FirstPageFragment only in the two values it overrides.
 */
package com.mx.welvilor.fragment

/** MyBottlesActivity's second page: the bottles the user picked up (GET `v1/bottle/picked`), opened as type 13 as a fresh pick is. */
class SecondPageFragment : FirstPageFragment() {
    override val type: Int = 13

    override val path = "v1/bottle/picked"
}
