/*
 * Checks how API failures map to statuses. The error name is found in the body whether it is
 * wrapped in JSON or bare. Other HTTP failures get an "HTTP Error" description with code and body,
 * and an unknown host means the server is unreachable.
 */
package com.npaw.diagnostics.balancer

import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import java.net.UnknownHostException

class ApiResponseStatusTest {
    private fun http(code: Int, body: String) = HttpException(Response.error<Any>(code, body.toResponseBody()))

    @Test
    fun apiFailuresMapToTheirStatus() {
        assertSame(ApiResponseStatus.InvalidAccountCode, ApiResponseStatus.from(http(400, "{\"error\":\"ERROR_INVALID_ACCOUNT\"}")))
        assertSame(ApiResponseStatus.InvalidProfile, ApiResponseStatus.from(http(500, "ERROR_CONFIGURATION_NOT_FOUND")))
        assertEquals("HTTP Error 400: bad", ApiResponseStatus.from(http(400, "bad")).description)
        assertSame(ApiResponseStatus.UnreachableServer, ApiResponseStatus.from(UnknownHostException("x")))
    }
}
