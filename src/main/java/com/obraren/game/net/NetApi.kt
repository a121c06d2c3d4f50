/*
 * Sends the app's server requests: each public method builds a JSON body from
 * SwanGameSdkController.getBaseParams() plus its own fields, sends it through HttpHelper, and
 * hands the outcome back on Dispatchers.Main through scope. Most methods go through the private
 * post, which resolves relative paths against ApiUrls.baseUrl() and wraps success and failure
 * alike as {body, code, msg}. postJson repeats that flow inline, and postUrl issues a HEAD request
 * instead. The config and update methods map the body into a typed object with fromJsonOrNull, and
 * checkAlipayBind reduces it to a bind flag. When the base params are null, a method logs and
 * returns without calling its callback.
 */
package com.obraren.game.net

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonSyntaxException
import com.obraren.game.data.DataCallback
import com.obraren.game.data.JsonCallback
import com.obraren.game.utils.MmkvCache
import com.obraren.game.utils.net.HttpHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import unnamed.ApiUrls
import unnamed.CheckUpdateData
import unnamed.Logger
import unnamed.ShieldConfigResponse
import unnamed.SystemConfigResponse

object NetApi {

    /**
     * Scope on the default dispatcher that is only used to launch coroutines onto
     * Dispatchers.Main; nothing here cancels it, so a launched delivery runs even if the caller no
     * longer needs it.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * One shared Gson instance, used by fromJsonOrNull for every typed response.
     */
    private val gson = Gson()

    /** A body that is not JSON of this shape gives null. */
    private fun <T> fromJsonOrNull(body: String, type: Class<T>): T? = try {
        // Only JsonSyntaxException is caught; any other exception thrown while mapping propagates
        // to the caller.
        gson.fromJson(body, type)
    } catch (e: JsonSyntaxException) {
        null
    }

    private fun post(url: String, param: JSONObject, callback: JsonCallback?) {
        // An address that starts with "http" (which includes https) is used as given; anything
        // else is treated as a path and appended to ApiUrls.baseUrl() with no slash added or
        // removed, e.g. "/config" becomes baseUrl() + "/config".
        val fullUrl = when {
            url.startsWith("http") -> url
            else -> ApiUrls.baseUrl() + url
        }
        // Success and error are wrapped identically, so a JsonCallback can tell them apart only by
        // the code and msg fields, not by which branch ran.
        HttpHelper.post(fullUrl, param, object : HttpHelper.ResponseCallback {
            override fun onSuccess(response: HttpHelper.ResponseData) {
                // The result is delivered through scope on Dispatchers.Main, not on the
                // thread HttpHelper calls back on.
                scope.launch(Dispatchers.Main) {
                    val raw = JSONObject()
                    raw.put("body", response.body)
                    raw.put("code", response.code)
                    raw.put("msg", response.msg)
                    // callback is nullable, so callers that pass no callback, such as setEcpm with
                    // its default, still send the request; the result is then dropped.
                    callback?.onResult(raw)
                }
            }

            override fun onError(response: HttpHelper.ResponseData) {
                scope.launch(Dispatchers.Main) {
                    val raw = JSONObject()
                    raw.put("body", response.body)
                    raw.put("code", response.code)
                    raw.put("msg", response.msg)
                    callback?.onResult(raw)
                }
            }
        })
    }

    // 原请求
    fun postJson(json: JSONObject, callback: JsonCallback) {
        // 拿到url和参数
        val sUrl = json.optString("url")
        // 原始的params
        val oParam = json.optJSONObject("param")
        // 拿到基本必定参数
        val info = SwanGameSdkController.getBaseParams()
        // When the base params are missing, the method logs and returns, so callback is never
        // invoked and the caller gets no result at all.
        val param = info?.toJson()
        if (null == param) {
            Logger.log("请求头为空")
            return
        }
        // Caller params are merged over the base params: a key present in both takes the caller's
        // value, e.g. base {uid:1} with param {uid:2, x:3} sends {uid:2, x:3}.
        oParam?.let {
            val keys = oParam.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                param.put(key, oParam.get(key))
            }
        }
        val fullUrl = when {
            sUrl.startsWith("http") -> sUrl
            else -> ApiUrls.baseUrl() + sUrl
        }
        // Delivery mirrors post, but the callback here is non-null, so every completed request
        // reaches it on Dispatchers.Main.
        HttpHelper.post(fullUrl, param, object : HttpHelper.ResponseCallback {
            override fun onSuccess(response: HttpHelper.ResponseData) {
                scope.launch(Dispatchers.Main) {
                    val raw = JSONObject()
                    raw.put("body", response.body)
                    raw.put("code", response.code)
                    raw.put("msg", response.msg)
                    callback.onResult(raw)
                }
            }

            override fun onError(response: HttpHelper.ResponseData) {
                scope.launch(Dispatchers.Main) {
                    val raw = JSONObject()
                    raw.put("body", response.body)
                    raw.put("code", response.code)
                    raw.put("msg", response.msg)
                    callback.onResult(raw)
                }
            }
        })
    }

    // 额外请求
    fun postUrl(url: String, param: JSONObject?, callback: JsonCallback?) {
        // param is not merged with the base params here; it is passed on as is, possibly null, as
        // the last argument of HttpHelper.head.
        val fullUrl = when {
            url.startsWith("http") -> url
            else -> ApiUrls.baseUrl() + url
        }
        // A HEAD response has no body, so the result carries head, code and msg instead of body.
        HttpHelper.head(fullUrl, object : HttpHelper.RawCallback {
            override fun onError(message: String) {
                scope.launch(Dispatchers.Main) {
                    val raw = JSONObject()
                    // 设置对应的head
                    raw.put("head", "")
                    // -1 marks a failure with no HTTP status, and head is left as an empty string.
                    raw.put("code", -1)
                    raw.put("msg", message)
                    callback?.onResult(raw)
                }
            }

            override fun onResponse(response: Response) {
                scope.launch(Dispatchers.Main) {
                    val raw = JSONObject()
                    // 设置对应的head
                    raw.put("head", response.headers)
                    raw.put("code", response.code)
                    raw.put("msg", response.message)
                    callback?.onResult(raw)
                }
            }
        }, param)
    }

    fun getShieldConfig(callback: DataCallback) {
        // 拿到基本必定参数
        val p = SwanGameSdkController.getBaseParams()?.toJson()
        if (null == p) {
            Logger.log("请求头为空")
            return
        }
        post(ApiUrls.shieldConfigUrl(), p, object : JsonCallback {
            override fun onResult(jsonObject: JSONObject) {
                // post already delivers on Dispatchers.Main; this launch schedules a second
                // dispatch on the same dispatcher before parsing.
                scope.launch(Dispatchers.Main) {
                    val body = jsonObject.optString("body", "")
                    // A blank or non-JSON body, which includes a failed request, is passed on as
                    // null data.
                    if (!body.isBlank()) {
                        val s = fromJsonOrNull(body, ShieldConfigResponse::class.java)
                        callback.onData(s)
                    } else {
                        callback.onData(null)
                    }
                }
            }
        })
    }

    fun sendEmpty() {
        // 拿到基本必定参数
        val p = SwanGameSdkController.getBaseParams()?.toJson()
        if (null == p) {
            Logger.log("请求头为空")
            return
        }
        // The request is sent only for its effect on the server; the empty callback satisfies
        // post, and both replies and failures are ignored.
        post(ApiUrls.sendEmptyUrl(), p, object : JsonCallback {
            override fun onResult(jsonObject: JSONObject) {
                // 不处理返回结果
            }
        })
    }

    /**
     * 批量请求key值数据
     */
    fun queryByKeys(json: JSONObject, callback: JsonCallback) {
        // 拿到基本必定参数
        val p = SwanGameSdkController.getBaseParams()?.toJson()
        if (null == p) {
            Logger.log("请求头为空")
            return
        }
        val params = json.optJSONArray("params")
        // Each element of params is turned into its string form, so numbers become strings: params
        // [7, "coins"] gives keyList ["7","coins"].
        val keyList = JsonArray().apply {
            for (index in 0 until params.length()) {
                add(params.get(index).toString())
            }
        }
        // The Gson array is serialized and parsed again into an org.json JSONArray, because the
        // request body is an org.json JSONObject.
        p.put("keyList", org.json.JSONArray(keyList.toString()))
        post(ApiUrls.queryByKeysUrl(), p, callback)
    }

    /**
     * 请求类型查询数据
     */
    fun queryByType(json: JSONObject, callback: JsonCallback) {
        // 拿到基本必定参数
        val p = SwanGameSdkController.getBaseParams()?.toJson()
        if (null == p) {
            Logger.log("请求头为空")
            return
        }
        // optInt gives 0 when type is absent or cannot be read as a number, so such a request
        // queries type 0.
        p.put("type", json.optInt("type"))
        post(ApiUrls.queryByTypeUrl(), p, callback)
    }

    /**
     * 微信登录绑定
     */
    fun bindWechat(
        unionId: String?,
        nickname: String?,
        appOpenid: String?,
        gender: String?,
        avatarUrl: String?,
        callback: JsonCallback
    ) {
        // 拿到基本必定参数
        val p = SwanGameSdkController.getBaseParams()?.toJson()
        if (null == p) {
            Logger.log("请求头为空")
            return
        }
        // With org.json, putting a null value removes the key, so any null argument is left out of
        // the body and also clears a base param of the same name.
        p.put("unionId", unionId)
        p.put("nickname", nickname)
        p.put("appOpenid", appOpenid)
        p.put("gender", gender)
        p.put("avatarUrl", avatarUrl)
        post(ApiUrls.bindWechatUrl(), p, callback)
    }

    /**
     * 支付宝登录绑定
     */
    fun bindAlipay(aliUserId: String, callback: JsonCallback) {
        val p = SwanGameSdkController.getBaseParams()?.toJson()
        if (null == p) {
            Logger.log("请求头为空")
            return
        }
        p.put("aliUserId", aliUserId)
        post(ApiUrls.bindAlipayUrl(), p, callback)
    }

    /**
     * 检查支付宝绑定
     */
    fun checkAlipayBind(callback: JsonCallback) {
        val p = SwanGameSdkController.getBaseParams()?.toJson()
        if (null == p) {
            Logger.log("请求头为空")
            return
        }
        post(ApiUrls.checkAlipayBindUrl(), p, object : JsonCallback {
            override fun onResult(jsonObject: JSONObject) {
                scope.launch(Dispatchers.Main) {
                    val json = JSONObject()
                    val body = jsonObject.optString("body", "")
                    if (!body.isBlank()) {
                        val bind = try {
                            // optBoolean gives false unless bind is true or the string "true"; a
                            // body that is not a JSON object throws JSONException, which is also
                            // read as false.
                            JSONObject(body).optBoolean("bind")
                        } catch (e: JSONException) {
                            false
                        }
                        if (bind) {
                            json.put("bind", true)
                            // Only a positive result is cached; a later unbound answer does not
                            // clear is_alipay_bind, and nothing is stored when the Application is
                            // null.
                            SwanGameSdkController.getApplication()?.let {
                                MmkvCache.getInstance(it).putBoolean("is_alipay_bind", true)
                            }
                        } else {
                            json.put("bind", false)
                        }
                    } else {
                        json.put("bind", false)
                    }
                    // The callback always receives {"bind": Boolean}; a blank or non-JSON body is
                    // reported as not bound.
                    callback.onResult(json)
                }
            }
        })
    }

    /**
     * 修改推送状态
     */
    fun setPushStatus(status: Int, callback: JsonCallback? = null) {
        val p = SwanGameSdkController.getBaseParams()?.toJson()
        if (null == p) {
            Logger.log("请求头为空")
            return
        }
        // Fields added after the base params replace base fields of the same name, as in the other
        // request methods.
        p.put("pushStatus", status)
        post(ApiUrls.pushStatusUrl(), p, callback)
    }

    /**
     * 上报ecpm
     */
    fun setEcpm(ecpm: Double, callback: JsonCallback? = null) {
        // 拿到基本必定参数
        val p = SwanGameSdkController.getBaseParams()?.toJson()
        if (null == p) {
            Logger.log("请求头为空")
            return
        }
        // ecpm is sent as a JSON number; with the default null callback the server reply is
        // discarded.
        p.put("ecpm", ecpm)
        post(ApiUrls.ecpmUrl(), p, callback)
    }

    /**
     * 上报指定ecpm
     */
    fun reportTypeEcpm(type: Int, ecpm: Double, callback: JsonCallback? = null) {
        val p = SwanGameSdkController.getBaseParams()?.toJson()
        if (null == p) {
            Logger.log("请求头为空")
            return
        }
        // reportTypeEcpmExtra builds the same type and ecpm body but posts it to typeEcpmExtraUrl
        // instead of typeEcpmUrl.
        p.put("type", type)
        p.put("ecpm", ecpm)
        post(ApiUrls.typeEcpmUrl(), p, callback)
    }

    /**
     * 反馈
     */
    fun feedback(content: String, contact: String, callback: JsonCallback? = null) {
        val p = SwanGameSdkController.getBaseParams()?.toJson()
        if (null == p) {
            Logger.log("请求头为空")
            return
        }
        // content and contact are sent as given; empty strings are not checked before sending.
        p.put("content", content)
        p.put("contact", contact)
        post(ApiUrls.feedbackUrl(), p, callback)
    }

    fun sendCommon(callback: JsonCallback? = null) {
        // 拿到基本必定参数
        val p = SwanGameSdkController.getBaseParams()?.toJson()
        if (null == p) {
            Logger.log("请求头为空")
            return
        }
        // Sends only the base params, with no fields of its own.
        post(ApiUrls.commonUrl(), p, callback)
    }

    /**
     * 上报指定ecpm
     */
    fun reportTypeEcpmExtra(type: Int, ecpm: Double, callback: JsonCallback? = null) {
        val p = SwanGameSdkController.getBaseParams()?.toJson()
        if (null == p) {
            Logger.log("请求头为空")
            return
        }
        p.put("type", type)
        p.put("ecpm", ecpm)
        post(ApiUrls.typeEcpmExtraUrl(), p, callback)
    }

    /**
     * 获取系统配置信息
     */
    fun getSystemConfig(callback: DataCallback) {
        // 拿到基本必定参数
        val p = SwanGameSdkController.getBaseParams()?.toJson()
        if (null == p) {
            Logger.log("请求头为空")
            return
        }
        // Like getShieldConfig, a failed request still arrives here as a wrapped result, and only
        // its body decides what callback receives.
        post(ApiUrls.systemConfigUrl(), p, object : JsonCallback {
            override fun onResult(jsonObject: JSONObject) {
                scope.launch(Dispatchers.Main) {
                    val body = jsonObject.optString("body", "")
                    // Same handling as getShieldConfig: a blank or non-JSON body gives null,
                    // otherwise the body is mapped to SystemConfigResponse.
                    if (!body.isBlank()) {
                        val s = fromJsonOrNull(body, SystemConfigResponse::class.java)
                        callback.onData(s)
                    } else {
                        callback.onData(null)
                    }
                }
            }
        })
    }

    /**
     * 检查更新
     */
    fun checkUpdate(callback: DataCallback) {
        // 拿到基本必定参数
        val p = SwanGameSdkController.getBaseParams()?.toJson()
        if (null == p) {
            Logger.log("请求头为空")
            return
        }
        // The update check sends only the base params; its result reaches callback as
        // CheckUpdateData or null.
        post(ApiUrls.checkUpdateUrl(), p, object : JsonCallback {
            override fun onResult(jsonObject: JSONObject) {
                scope.launch(Dispatchers.Main) {
                    val body = jsonObject.optString("body", "")
                    // A blank or non-JSON body gives null; otherwise the body is mapped to
                    // CheckUpdateData.
                    if (!body.isBlank()) {
                        val s = fromJsonOrNull(body, CheckUpdateData::class.java)
                        callback.onData(s)
                    } else {
                        callback.onData(null)
                    }
                }
            }
        })
    }
}
