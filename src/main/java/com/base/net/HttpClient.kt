/*
 * Keeps the process's single OkHttpClient and API base URL, configured through chained calls on
 * the one instance.
 */
package com.base.net

import android.content.Context
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/** Holds the app's one OkHttpClient and the API base URL. */
class HttpClient private constructor() {
    /**
     * Holds a default client until setup runs, so requests made before setup get no logging.
     */
    var client: OkHttpClient = OkHttpClient()
        private set
    /**
     * Stays null until setBaseUrl is called. NetworkClient then falls back to
     * ServerConfig.mainHost().
     */
    var baseUrl: String? = null
        private set

    /** In debug builds requests and responses are logged. */
    fun setup(ctx: Context, debug: Boolean): HttpClient = apply {
        val builder = OkHttpClient.Builder()
        if (debug) builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
        // Replaces the whole client with one built from a fresh builder, so timeouts set earlier
        // are lost. Call setTimeouts after setup.
        client = builder.build()
    }

    fun setBaseUrl(url: String): HttpClient = apply { baseUrl = url }

    /** Timeouts in seconds. */
    fun setTimeouts(connect: Long, read: Long, write: Long): HttpClient = apply {
        // newBuilder keeps the current client's interceptors and pool and changes only the three
        // timeouts.
        client = client.newBuilder()
            .connectTimeout(connect, TimeUnit.SECONDS)
            .readTimeout(read, TimeUnit.SECONDS)
            .writeTimeout(write, TimeUnit.SECONDS)
            .build()
    }

    companion object {
        private val instance = HttpClient()

        @JvmStatic
        fun getInstance(): HttpClient = instance
    }
}
