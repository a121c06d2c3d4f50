/*
 * Wraps one shared OkHttp client so callers can send GET, HEAD and POST requests and get results
 * through callbacks instead of return values. setup must run first: it builds the client once, and
 * every request method reads that client later. Each request method launches a coroutine on the IO
 * dispatcher to build the URL or body, then hands the call to OkHttp with enqueue. OkHttp's
 * callback turns the outcome into a ResponseData for ResponseCallback, or passes the raw Response
 * to RawCallback.
 */
package com.obraren.game.utils.net

import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import java.io.IOException
import java.net.URLEncoder
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.internal.platform.Platform
import org.json.JSONObject

object HttpHelper {

    /**
     * The client is assigned once in setup and read from IO coroutine threads; a request made
     * before setup throws when the coroutine reaches this lateinit property.
     */
    @Volatile
    private lateinit var mOkHttpClient : OkHttpClient

    /**
     * Read only while setup builds the client, so changing this or retryOnFailure afterwards does
     * not affect requests.
     */
    var logEnabled = false
    var retryOnFailure = true
    /**
     * Each request method launches here and returns at once; the result arrives only through the
     * callback.
     */
    private val scope = CoroutineScope(
        Dispatchers.IO
    )
    /**
     * Once true, later setup calls return early, so the first Params passed wins.
     */
    private var initialized = false

    fun setup(params: Params) {
        if (initialized) {
            return
        }
        logEnabled = params.logEnabled
        retryOnFailure = params.retryOnFailure

        // When logEnabled is false the interceptor is still installed, but it does not log.
        val interceptor = LoggingInterceptor.Builder()
            .tag("HttpLog")
            .loggable(logEnabled)
            .setLevel(Level.BASIC)
            .log(Platform.INFO)
            .build()

        // Connect, read and write each time out after 30 seconds; a timeout reaches onFailure as
        // an IOException.
        mOkHttpClient = OkHttpClient
            .Builder().apply {
                addInterceptor(interceptor)
            }.connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(retryOnFailure)
            .build()

        initialized = true
    }

    /**
     * Fluent holder for setup options: each with method sets one field and returns the same
     * instance for chaining.
     */
    class Params {
        var logEnabled = false
        var retryOnFailure = true

        fun withLogEnabled(enabled: Boolean): Params {
            logEnabled = enabled
            return this
        }

        fun withRetryOnFailure(retry: Boolean): Params {
            retryOnFailure = retry
            return this
        }
    }

    /**
     * Keys come in the JSONObject's own iteration order, so the query order follows it.
     */
    fun get(url:String,obj: JSONObject,callback: ResponseCallback){
        scope.launch {
            val keys = obj.keys()
            //拼接请求参数
            val builder = StringBuilder(url)
            while (keys.hasNext()) {
                val next = keys.next()
                // Pairs go straight after url with no separator added, so url must already end
                // with '?' or '&'. Values are URL-encoded, so '&', '=' or '#' in one stays in it.
                builder.append(next + "=" + URLEncoder.encode(obj.get(next).toString(), "UTF-8"))
                builder.append("&")
            }
            if(builder.toString().isNotEmpty()) {
                builder.deleteCharAt(builder.length-1)
            }
            val requestBuilder = Request.Builder()
                .get()
                .url(builder.toString())
            // enqueue runs the call on OkHttp's own threads, and both callback methods run there
            // too, not on the coroutine.
            mOkHttpClient.newCall(requestBuilder.build()).enqueue(object : Callback{
                override fun onFailure(call: Call, e: IOException) {
                    // A transport failure has no HTTP status, so -1 marks it and the body is
                    // empty.
                    callback.onError(ResponseData(-1,e.message,""))
                }

                override fun onResponse(call: Call, response: Response) {
                    // isSuccessful covers status codes 200 to 299; any other status goes to
                    // onError with the server's body kept.
                    if (response.isSuccessful){
                        callback.onSuccess(ResponseData(response.code,response.message,response.body?.string()))
                    }else{
                        callback.onError(ResponseData(response.code,response.message,response.body?.string()))
                    }
                }

            })
        }

    }

    /**
     * 直接拼接url进行get
     */
    fun get(url: String, map: HashMap<String, Any>?,callback: ResponseCallback){
        // A null map sends the URL unchanged; the trailing-'&' removal runs only when a map is
        // given.
        scope.launch {
            val fullUrl = with(StringBuilder(url)) {
                if (null != map) {
                    val iterator: Iterator<Map.Entry<String, Any>> = map.entries.iterator()
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        // Each entry goes as key=value with the value URL-encoded, so a map of a=1
                        // and b=2 appends "a=1&b=2&" in hash order.
                        append(next.key + "=" + URLEncoder.encode(next.value.toString(), "UTF-8"))
                        append("&")
                    }
                    deleteCharAt(length - 1)
                }
                this
            }.toString()
            val request = Request.Builder()
                .url(fullUrl)
                .get()
                .build()
            mOkHttpClient.newCall(request).enqueue(object : Callback{
                override fun onFailure(call: Call, e: IOException) {
                    callback.onError(ResponseData(-1,e.message,""))
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful){
                        callback.onSuccess(ResponseData(response.code,response.message,response.body?.string()))
                    }else{
                        callback.onError(ResponseData(response.code,response.message,response.body?.string()))
                    }
                }

            })
        }
    }

    /**
     * Builds its query the same way as the JSONObject get, but only when obj is given; otherwise
     * url is requested as is.
     */
    fun head(url: String, callback: RawCallback,obj: JSONObject? = null){
        scope.launch {
            val builder = StringBuilder(url)
            if (null != obj) {
                val keys = obj.keys()
                while (keys.hasNext()) {
                    val next = keys.next()
                    builder.append(next + "=" + URLEncoder.encode(obj.get(next).toString(), "UTF-8"))
                    builder.append("&")
                }
                if (builder.toString().isNotEmpty()) {
                    builder.deleteCharAt(builder.length - 1)
                }
            }
            val requestBuilder = Request.Builder()
                .head()
                .url(builder.toString())
            mOkHttpClient.newCall(requestBuilder.build()).enqueue(object : Callback{
                override fun onFailure(call: Call, e: IOException) {
                    // A null exception message becomes the text "null" here, because toString is
                    // called on a nullable String.
                    callback.onError(e.message.toString())
                }

                override fun onResponse(call: Call, response: Response) {
                    // Every HTTP status, successful or not, is passed through unchanged, so the
                    // caller inspects the code.
                    callback.onResponse(response)
                }

            })
        }
    }

    /**
     * The whole JSONObject is serialized as the request body with a JSON UTF-8 content type; url
     * gets no query parameters.
     */
    fun post(url:String,obj: JSONObject,callback: ResponseCallback){
        scope.launch {
            val body: RequestBody = obj.toString()
                .toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())
            val requestBuilder = Request.Builder()
                .url(url)
                .post(body)

            mOkHttpClient.newCall(requestBuilder.build()).enqueue(object : Callback{
                override fun onFailure(call: Call, e: IOException) {
                    callback.onError(ResponseData(-1,e.message,""))
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful){
                        callback.onSuccess(ResponseData(response.code,response.message,response.body?.string()))
                    }else{
                        callback.onError(ResponseData(response.code,response.message,response.body?.string()))
                    }
                }

            })
        }
    }

    fun post(url:String,map: HashMap<String, Any>,callback: ResponseCallback){
        scope.launch {
            // Sends the map as an application/x-www-form-urlencoded body, the format FormBody
            // produces.
            val requestBody = buildFormBody(map)
            val requestBuilder = Request.Builder()
                .url(url)
                .post(requestBody)

            mOkHttpClient.newCall(requestBuilder.build()).enqueue(object : Callback{
                override fun onFailure(call: Call, e: IOException) {
                    callback.onError(ResponseData(-1,e.message,""))
                }

                override fun onResponse(call: Call, response: Response) {

                    if (response.isSuccessful){
                        callback.onSuccess(ResponseData(response.code,response.message,response.body?.string()))
                    }else{
                        callback.onError(ResponseData(response.code,response.message,response.body?.string()))
                    }
                }

            })
        }
    }




    /**
     * 数据包装，当通过表单形式传输时
     */
    private fun buildFormBody(map: Map<String, Any?>?): RequestBody {
        // A null map gives an empty form body, and a null value is sent as an empty string rather
        // than being skipped.
        val paramMap = map?:HashMap()
        val formBuilder: FormBody.Builder = FormBody.Builder()
        paramMap.entries.forEach {
            formBuilder.add(it.key, it.value?.toString() ?: "")
        }
        return formBuilder.build()
    }

    /**
     * code holds the HTTP status, or -1 when the request failed before any response; msg is the
     * status message or the exception message.
     */
    data class ResponseData(
        val code: Int = 0,
        val msg: String? = "",
        val body: String? = ""
    )

    /**
     * Implementations run on OkHttp's threads, so UI work has to be moved elsewhere by the caller.
     */
    interface ResponseCallback {
        fun onSuccess(data: ResponseData)
        fun onError(data: ResponseData)
    }

    /**
     * Gives HEAD callers the full Response so they can read headers and status, with onError
     * getting only the failure text.
     */
    interface RawCallback {
        fun onResponse(response: Response)
        fun onError(data: String)
    }
}
