/*
 * Declares the account service's POST endpoints for Retrofit, which turns each suspend method into
 * an HTTP call with the given Gson JsonObject as the JSON body and the reply wrapped in ApiResult.
 * Paths come from ApiEndpoints constants, and the host comes from the Retrofit instance that
 * AccountRepository uses. Four methods default their body to RequestParamsUtil.createBaseParams(),
 * so a caller can send only the shared base fields. The others need a body from the caller, which
 * AccountRepository builds by adding fields to those same base params.
 */
package unnamed

import com.base.util.RequestParamsUtil
import com.common.game.data.model.AuthResponse
import com.common.game.data.model.CheckAlipayResponse
import com.common.game.data.model.CommonFilterResponse
import com.common.game.data.model.FirstEcpmResponse
import com.common.game.data.model.ResponseData
import com.google.gson.JsonObject

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit service for the account endpoints.
 */
interface AccountApi {
    /**
     * Each path starts with a slash, so Retrofit resolves it from the root of the base URL's host
     * and ignores any path segment in the base URL.
     */
    @POST(ApiEndpoints.shieldConfigPath)
    suspend fun postShieldConfig(
        @Body params: JsonObject = RequestParamsUtil.createBaseParams(),
    ): com.base.net.sandwich.handler.ApiResult<ShieldConfigResponse>

    /**
     * This method has no default body. The caller must pass the full params, which
     * AccountRepository.sysConfList gets from a provider.
     */
    @POST(ApiEndpoints.confListPath)
    suspend fun sysConfList(
        @Body params: JsonObject,
    ): com.base.net.sandwich.handler.ApiResult<SystemConfigResponse>

    /**
     * This reply has the same SystemConfigResponse type as sysConfList, so both replies are parsed
     * the same way.
     */
    @POST(ApiEndpoints.loadAdSpacePath)
    suspend fun postAdConfig(
        @Body params: JsonObject = RequestParamsUtil.createBaseParams(),
    ): com.base.net.sandwich.handler.ApiResult<SystemConfigResponse>

    @POST(ApiEndpoints.setDeviceInfoPath)
    suspend fun postSetDeviceInfo(
        @Body params: JsonObject = RequestParamsUtil.createBaseParams(),
    ): com.base.net.sandwich.handler.ApiResult<ResponseData>

    @POST(ApiEndpoints.weChatLoginPath)
    suspend fun weChatLogin(@Body params: JsonObject): com.base.net.sandwich.handler.ApiResult<AuthResponse>

    @POST(ApiEndpoints.aliPaySavePath)
    suspend fun aliPaySave(@Body params: JsonObject): com.base.net.sandwich.handler.ApiResult<ResponseData>

    @POST(ApiEndpoints.aliPayCheckBindPath)
    suspend fun aliPayCheckBind(@Body params: JsonObject): com.base.net.sandwich.handler.ApiResult<CheckAlipayResponse>

    @POST(ApiEndpoints.adStatPath)
    suspend fun adStat(@Body params: JsonObject): com.base.net.sandwich.handler.ApiResult<ResponseData>

    @POST(ApiEndpoints.openScreenEcpmPath)
    suspend fun openScreenEcpm(@Body params: JsonObject): com.base.net.sandwich.handler.ApiResult<ResponseData>

    @POST(ApiEndpoints.openEcpmPath)
    suspend fun openEcpm(@Body params: JsonObject): com.base.net.sandwich.handler.ApiResult<ResponseData>

    @POST(ApiEndpoints.firstEcpmUploadPath)
    suspend fun firstEcpmUpload(@Body params: JsonObject): com.base.net.sandwich.handler.ApiResult<FirstEcpmResponse>

    @POST(ApiEndpoints.feedbackPath)
    suspend fun feedback(@Body params: JsonObject): com.base.net.sandwich.handler.ApiResult<ResponseData>

    @POST(ApiEndpoints.appUpdatePath)
    suspend fun checkUpdate(
        @Body params: JsonObject = RequestParamsUtil.createBaseParams(),
    ): com.base.net.sandwich.handler.ApiResult<CheckUpdateData>

    @POST(ApiEndpoints.commonFilterPath)
    suspend fun commonFilter(@Body params: JsonObject): com.base.net.sandwich.handler.ApiResult<CommonFilterResponse>

    @POST(ApiEndpoints.updatePushStatusPath)
    suspend fun updatePushStatus(@Body params: JsonObject): com.base.net.sandwich.handler.ApiResult<ResponseData>
}
