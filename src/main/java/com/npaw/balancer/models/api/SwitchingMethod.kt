/*
 * Switching modes the API settings can name; Settings defaults to NONE.
 */
package com.npaw.balancer.models.api

enum class SwitchingMethod {
    NONE, REACTIVE, PROACTIVE
}
