package com.npaw.balancer

import java.io.IOException

/**
 * A CDN answered a media request with an HTTP error status.
 */
class HttpResponseException(val code: Int, url: String) : IOException("HTTP $code for $url")
