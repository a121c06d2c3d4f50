package com.base.net

import com.base.net.sandwich.handler.ApiResultCallAdapterFactory
import com.base.util.ServerConfig
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Retrofit on the shared client and base URL, answering suspend calls with ApiResult. */
object NetworkClient {
    private val holder = RetrofitHolder()

    fun retrofitHolder(): RetrofitHolder = holder

    class RetrofitHolder {
        /** Made on first use, after the app has set up HttpClient. */
        private val retrofit: Retrofit by lazy {
            val http = HttpClient.getInstance()
            Retrofit.Builder()
                // Retrofit needs a base URL ending in '/'; the endpoint paths start from the host.
                .baseUrl((http.baseUrl ?: ServerConfig.mainHost()).trimEnd('/') + "/")
                .client(http.client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(ApiResultCallAdapterFactory())
                .build()
        }

        fun retrofit(): Retrofit = retrofit
    }
}
