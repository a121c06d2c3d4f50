/*
 * Maps each request name to a path held in ApiEndpoints, with the main host taken from
 * ServerConfig. Some names share a path: systemConfigUrl and queryByKeysUrl both give the conf
 * list path, and queryByTypeUrl and commonUrl both give the common filter path.
 */
package unnamed

import com.base.util.ServerConfig

/**
 * The backend base URL and the paths NetApi posts to.
 */
object ApiUrls {
    fun baseUrl() = ServerConfig.mainHost()
    fun shieldConfigUrl() = ApiEndpoints.shieldConfigPath
    fun systemConfigUrl() = ApiEndpoints.confListPath
    fun checkUpdateUrl() = ApiEndpoints.appUpdatePath
    fun bindWechatUrl() = ApiEndpoints.weChatLoginPath
    fun bindAlipayUrl() = ApiEndpoints.aliPaySavePath
    fun checkAlipayBindUrl() = ApiEndpoints.aliPayCheckBindPath
    fun pushStatusUrl() = ApiEndpoints.updatePushStatusPath
    fun feedbackUrl() = ApiEndpoints.feedbackPath
    fun ecpmUrl() = ApiEndpoints.ecpmStatPath
    fun typeEcpmUrl() = ApiEndpoints.firstEcpmUploadPath
    fun typeEcpmExtraUrl() = ApiEndpoints.adStatPath
    fun sendEmptyUrl() = ApiEndpoints.setDeviceInfoPath
    fun queryByKeysUrl() = ApiEndpoints.confListPath
    fun queryByTypeUrl() = ApiEndpoints.commonFilterPath
    fun commonUrl() = ApiEndpoints.commonFilterPath
}
