/*
 * Models an update-check reply: a nullable ConfigResponse pairing an update flag with a required
 * Config of version details.
 */
package unnamed

data class CheckUpdateData(val data: ConfigResponse?): BaseResponse() {

    data class ConfigResponse(
        var updateFlag: Boolean = false,
        val config: Config,
    )

    data class Config(
        var id: String = "",
        val versionCode: Int = 0,// 版本号
        val versionName: String = "",// 版本名
        val platform: String = "",
        val channel: String = "",// 渠道
        val description: String = "",// 版本描述
        val downUrl: String = "",// 下载地址
        val forceUpdate: Int = 0,// 强更
        val minVersion: Int = 0,
        val size: String = "",// 包大小
    )
}
