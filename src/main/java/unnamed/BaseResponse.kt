/*
 * Open base whose status, code and message default to zero, zero and empty.
 */
package unnamed

open class BaseResponse(
    var status:Int = 0,
    var code:Int = 0,//服务器自定义
    var message:String = ""//提示消息
)
