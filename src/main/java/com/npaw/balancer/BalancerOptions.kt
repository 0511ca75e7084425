package com.npaw.balancer

/**
 * Balancer settings given by the app.
 */
open class BalancerOptions(
    open var profileName: String = "default",
)
