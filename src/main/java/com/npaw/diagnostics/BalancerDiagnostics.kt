package com.npaw.diagnostics

const val CDN_EVENT = "cdn"

/**
 * Events in this set are treated as mandatory for the balancer, and it holds only "cdn".
 */
internal val mandatoryCDNEvents: Set<String> = setOf(CDN_EVENT)
