package com.base.net

import okhttp3.Callback
import okhttp3.Request

/** Plain requests on the shared client. */
class HttpManager private constructor() {
    /** A GET of [url]; the answer comes to [callback] on OkHttp's thread. */
    fun request(url: String, callback: Callback) {
        HttpClient.getInstance().client.newCall(Request.Builder().url(url).build()).enqueue(callback)
    }

    companion object {
        private val instance = HttpManager()

        @JvmStatic
        fun getInstance(): HttpManager = instance
    }
}
