/*
 * Carries a nullable map of untyped values; generated equality ignores inherited status fields.
 */
package unnamed

data class SystemConfigResponse(val data: Map<String, Any?>?) : BaseResponse()
