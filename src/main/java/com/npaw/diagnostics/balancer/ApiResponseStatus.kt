/*
 * Models the outcome of a settings request: nothing yet, a success carrying Settings, or one of
 * several Error kinds, each with a readable description. The companion's from turns a thrown
 * exception into the matching Error, and for HTTP failures it reads the error body to spot known
 * server error codes.
 */
package com.npaw.diagnostics.balancer

import com.npaw.balancer.models.api.Settings
import java.net.SocketException
import java.net.UnknownHostException
import retrofit2.HttpException

sealed interface ApiResponseStatus {
    object None : ApiResponseStatus

    class Success(val settings: Settings) : ApiResponseStatus
    sealed class Error(val description: String) : ApiResponseStatus

    object InvalidAccountCode : Error("Invalid account code")
    object InvalidProfile : Error("Default profile not set, or selected profile does not exist")
    class HttpError(code: Int) : Error("HTTP Error $code")
    class HttpErrorWithBody(code: Int, bodyString: String) : Error("HTTP Error $code: $bodyString")
    class SocketError(socketException: SocketException) : Error("Check your internet connection: ${socketException.message ?: "Socket Exception"}")
    object UnreachableServer : Error("Could not reach the API Server, check your internet connection")
    class UnknownError(throwable: Throwable) : Error(throwable.message ?: "Unknown Error")

    companion object {
        /**
         * Branch order matters: HttpException is checked first, and the body must be non-null
         * before the substring checks run. For example, a 400 whose body contains
         * ERROR_INVALID_ACCOUNT becomes InvalidAccountCode, while a 400 with any other body
         * becomes HttpErrorWithBody.
         */
        fun from(throwable: Throwable): Error = when (throwable) {
            is HttpException -> {
                val code = throwable.code()
                val body = throwable.response()?.errorBody()?.string()
                when {
                    body == null -> HttpError(code)
                    code == 400 && body.contains("ERROR_INVALID_ACCOUNT") -> InvalidAccountCode
                    code == 500 && body.contains("ERROR_CONFIGURATION_NOT_FOUND") -> InvalidProfile
                    else -> HttpErrorWithBody(code, body)
                }
            }

            is SocketException -> SocketError(throwable)
            is UnknownHostException -> UnreachableServer
            else -> UnknownError(throwable)
        }
    }
}
