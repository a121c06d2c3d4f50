/*
 * Wraps AccountApi so callers pass plain values instead of JSON. Most methods start from
 * RequestParamsUtil.createBaseParams(), add their own named fields and send the object to the
 * matching endpoint, returning the ApiResult unchanged. A few pass no body and let the interface's
 * default supply the base params, and sysConfList takes its body from the caller's provider. The
 * Retrofit proxy is created once per repository instance and reused by every call.
 */
package unnamed

import com.base.net.NetworkClient
import com.base.util.RequestParamsUtil
import com.common.game.data.model.AuthResponse
import com.common.game.data.model.CheckAlipayResponse
import com.common.game.data.model.CommonFilterResponse
import com.common.game.data.model.FirstEcpmResponse
import com.common.game.data.model.ResponseData
import com.google.gson.JsonObject

/**
 * Builds request bodies and calls [AccountApi].
 */
class AccountRepository {
    /**
     * Built at construction from NetworkClient's Retrofit instance, so every call on this
     * repository goes through that instance's base URL and adapters.
     */
    private val apiHelper: AccountApi =
        NetworkClient.retrofitHolder().retrofit().create(AccountApi::class.java)

    suspend fun shieldConfig(): com.base.net.sandwich.handler.ApiResult<ShieldConfigResponse> {
        return apiHelper.postShieldConfig()
    }

    suspend fun setDeviceInfo(): com.base.net.sandwich.handler.ApiResult<ResponseData> {
        return apiHelper.postSetDeviceInfo()
    }

    /**
     * The provider runs once per call, when the call is made, so the body reflects state at
     * request time rather than when the lambda was created.
     */
    suspend fun sysConfList(provider: () -> JsonObject): com.base.net.sandwich.handler.ApiResult<SystemConfigResponse> {
        return apiHelper.sysConfList(provider.invoke())
    }

    suspend fun loadAdSpace(): com.base.net.sandwich.handler.ApiResult<SystemConfigResponse> {
        return apiHelper.postAdConfig()
    }

    suspend fun weChatLogin(
        unionId: String,
        nickname: String,
        appOpenid: String,
        gender: String,
        avatarUrl: String,
    ): com.base.net.sandwich.handler.ApiResult<AuthResponse> {
        // All five fields are sent as JSON strings, including gender. addProperty replaces any
        // base-params member that has the same name.
        val params = RequestParamsUtil.createBaseParams().apply {
            addProperty("unionId", unionId)
            addProperty("nickname", nickname)
            addProperty("appOpenid", appOpenid)
            addProperty("gender", gender)
            addProperty("avatarUrl", avatarUrl)
        }
        return apiHelper.weChatLogin(params)
    }

    suspend fun aliPaySave(aliUserId: String): com.base.net.sandwich.handler.ApiResult<ResponseData> {
        val params = RequestParamsUtil.createBaseParams().apply {
            addProperty("aliUserId", aliUserId)
        }
        return apiHelper.aliPaySave(params)
    }

    suspend fun aliPayCheckBind(): com.base.net.sandwich.handler.ApiResult<CheckAlipayResponse> {
        val params = RequestParamsUtil.createBaseParams()
        return apiHelper.aliPayCheckBind(params)
    }

    suspend fun adStat(ecpm: Double): com.base.net.sandwich.handler.ApiResult<ResponseData> {
        val params = RequestParamsUtil.createBaseParams().apply {
            addProperty("ecpm", ecpm)
            // type is always 1 here, added next to the caller's ecpm. For example, adStat(12.5)
            // sends ecpm 12.5 and type 1 on top of the base fields.
            addProperty("type", 1)
        }
        return apiHelper.adStat(params)
    }

    suspend fun openScreenEcpm(ecpm: Double): com.base.net.sandwich.handler.ApiResult<ResponseData> {
        val params = RequestParamsUtil.createBaseParams().apply {
            addProperty("ecpm", ecpm)
        }
        return apiHelper.openScreenEcpm(params)
    }

    suspend fun openEcpm(openEcpm: Double): com.base.net.sandwich.handler.ApiResult<ResponseData> {
        val params = RequestParamsUtil.createBaseParams().apply {
            // The value is sent under the key openEcpm, while openScreenEcpm and adStat send
            // theirs under ecpm.
            addProperty("openEcpm", openEcpm)
        }
        return apiHelper.openEcpm(params)
    }

    suspend fun firstEcpmUpload(type: Int, ecpm: Double): com.base.net.sandwich.handler.ApiResult<FirstEcpmResponse> {
        val params = RequestParamsUtil.createBaseParams().apply {
            // Both the caller's type and ecpm go into the body. If the base params already hold a
            // type field, addProperty overwrites it.
            addProperty("type", type)
            addProperty("ecpm", ecpm)
        }
        return apiHelper.firstEcpmUpload(params)
    }

    suspend fun feedback(content: String, contact: String): com.base.net.sandwich.handler.ApiResult<ResponseData> {
        val params = RequestParamsUtil.createBaseParams().apply {
            addProperty("content", content)
            addProperty("contact", contact)
        }
        return apiHelper.feedback(params)
    }

    suspend fun checkUpdate(): com.base.net.sandwich.handler.ApiResult<CheckUpdateData> {
        return apiHelper.checkUpdate()
    }

    suspend fun commonFilter(type: Int): com.base.net.sandwich.handler.ApiResult<CommonFilterResponse> {
        val params = RequestParamsUtil.createBaseParams().apply {
            addProperty("type", type)
        }
        return apiHelper.commonFilter(params)
    }

    suspend fun updatePushStatus(pushStatus: Int): com.base.net.sandwich.handler.ApiResult<ResponseData> {
        val params = RequestParamsUtil.createBaseParams().apply {
            addProperty("pushStatus", pushStatus)
        }
        return apiHelper.updatePushStatus(params)
    }
}
