/*
 * Adapts Retrofit calls whose result type is ApiResult<T>. The factory checks the type, and its
 * adapter wraps each Call in ApiResultCall. That wrapper turns every HTTP answer into Success or
 * Failure and every IOException into Failure(-1), so callers get a value instead of an exception.
 * Other throwables still go to onFailure, and all remaining Call methods pass straight through to
 * the wrapped call.
 */
package com.base.net.sandwich.handler

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Lets service methods return ApiResult<T> (suspend funs are asked for Call<ApiResult<T>>): HTTP
 * errors and IOExceptions come back as Failure instead of being thrown.
 */
class ApiResultCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null lets Retrofit try its next factory for return types this one does not
        // handle.
        if (getRawType(returnType) != Call::class.java) return null
        val resultType = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(resultType) != ApiResult::class.java) return null
        // T of ApiResult<T> is the type the converter decodes the body into.
        val bodyType = getParameterUpperBound(0, resultType as ParameterizedType)
        return object : CallAdapter<Any, Call<ApiResult<Any>>> {
            override fun responseType(): Type = bodyType
            override fun adapt(call: Call<Any>): Call<ApiResult<Any>> = ApiResultCall(call)
        }
    }
}

private class ApiResultCall<T : Any>(private val delegate: Call<T>) : Call<ApiResult<T>> {
    private fun toResult(response: Response<T>): ApiResult<T> {
        val body = response.body()
        // A 2xx answer with no body, such as a 204, also becomes Failure and carries that status
        // code.
        return if (response.isSuccessful && body != null) ApiResult.Success(body)
        else ApiResult.Failure(response.code(), response.message())
    }

    override fun enqueue(callback: Callback<ApiResult<T>>) = delegate.enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            // The result is always delivered as a successful Response, so a suspend caller resumes
            // with the ApiResult rather than throwing.
            callback.onResponse(this@ApiResultCall, Response.success(toResult(response)))
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            if (t is IOException) {
                callback.onResponse(this@ApiResultCall, Response.success(ApiResult.Failure(-1, t.message ?: "")))
            } else {
                // Throwables other than IOException, such as a converter's parse error, are passed
                // on, so the suspend call throws them.
                callback.onFailure(this@ApiResultCall, t)
            }
        }
    })

    override fun execute(): Response<ApiResult<T>> = Response.success(
        try {
            // Applies the same mapping synchronously. Exceptions other than IOException propagate
            // to the caller.
            toResult(delegate.execute())
        } catch (e: IOException) {
            ApiResult.Failure(-1, e.message ?: "")
        }
    )

    /**
     * The clone wraps a clone of the delegate, so a retried call is still adapted.
     */
    override fun clone(): Call<ApiResult<T>> = ApiResultCall(delegate.clone())
    override fun isExecuted(): Boolean = delegate.isExecuted
    override fun cancel() = delegate.cancel()
    override fun isCanceled(): Boolean = delegate.isCanceled
    override fun request(): Request = delegate.request()
    override fun timeout(): Timeout = delegate.timeout()
}
