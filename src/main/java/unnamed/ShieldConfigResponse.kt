/*
 * Wraps a nullable Bean of three flags, each defaulting to false.
 */
package unnamed

data class ShieldConfigResponse(val data: Bean?) : BaseResponse() {
    data class Bean(
        var advertShield: Boolean = false,
        val storeCheckHide: Boolean = false,
        var iconShow: Boolean = false //是否显示icon
    )
}
