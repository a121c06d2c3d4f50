package com.base.net.sandwich.handler

/** The outcome of an API call: the decoded body, or an HTTP or network failure. */
sealed class ApiResult<out T> {
    data class Success<T>(val data: T) : ApiResult<T>()

    /** code is the HTTP status, or -1 when the request failed on the network. */
    data class Failure(val code: Int, val message: String) : ApiResult<Nothing>()
}
