/*
 * Android service that receives callbacks from the Getui push SDK and records each one in the log
 * under the "push" tag. Most handlers only log what they receive. A pass-through message is also
 * reported to the Sensors Data analytics helper and acknowledged back to Getui with a feedback
 * call before it is logged. A notification click is likewise reported to that analytics helper.
 * The client id is the only value handed on to app code, through the callback that PushHelper
 * currently holds.
 */
package com.obraren.game.push.service

import android.content.Context
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import unnamed.Logger
import unnamed.PushHelper

class GeTuiIntentService : GTIntentService() {
    private var counter = 0

    // 进程存活
    override fun onReceiveServicePid(context: Context?, pid: Int) {
        Logger.log("个推：onReceiveServicePid -> $pid", "push")
    }

    // 透传消息
    override fun onReceiveMessageData(context: Context?, msg: GTTransmitMessage?) {
        // The message goes to the analytics push tracker first, before any of its fields are read
        // here.
        PushAutoTrackHelper.onGeTuiReceiveMessageData(msg)
        // Each field is read with ?., so a null message leaves all six values null and they are
        // logged as the text "null".
        val appid: String? = msg?.appid
        val taskId: String? = msg?.taskId
        val messageId: String? = msg?.messageId
        val payload: ByteArray? = msg?.payload
        val pkgName: String? = msg?.pkgName
        val cid: String? = msg?.clientId

        // 第三方回执调用接口
        val result: Boolean = PushManager.getInstance()
            .sendFeedbackMessage(context, taskId, messageId, 90001)
        // This logs the result of the receipt call above, which sends action id 90001 for this
        // task and message. A failed receipt is only logged and does not stop the rest of the
        // handler.
        Logger.log("个推 call sendFeedbackMessage = " + (if (result) "success" else "failed"),
            "push")
        Logger.log("onReceiveMessageData -> appid = $appid taskid = ${taskId}messageid = $messageId cid = $cid",
            "push")
        if (payload == null) {
            Logger.log("个推 receiver payload = null", "push")
        } else {
            // The payload bytes are decoded as UTF-8 for the log only and are not passed to any
            // other code.
            val data = String(payload, Charsets.UTF_8)
            Logger.log("个推 receiver payload = $data", "push")
        }
        Logger.log("----------------------------------------------------------------------------------------------",
            "push")
    }

    // cid
    override fun onReceiveClientId(context: Context?, cid: String?) {
        Logger.log("个推 onReceiveClientId -> clientid = $cid", "push")
        // The client id is forwarded with event type "1". If currentCallback() returns null, the
        // id is only logged.
        PushHelper.currentCallback()?.onPushEvent("1", cid)
    }

    // 在线状态变化
    override fun onReceiveOnlineState(context: Context?, isOnline: Boolean) {
        Logger.log("个推 onReceiveOnlineState -> " + if (isOnline) "online" else "offline",
            "push")
    }

    // 设备Token
    override fun onReceiveDeviceToken(context: Context?, deviceToken: String?) {
        Logger.log("个推 onReceiveDeviceToken -> $deviceToken", "push")
    }

    // 命令回复
    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage?) {
        // This is null when cmdMessage is null. In that case, and for any action code the when
        // does not list, only the first log line is written.
        val action: Int? = cmdMessage?.action
        Logger.log("个推 onReceiveCommandResult -> SET_TAG_RESULT == $action", "push")
        when (action) {
            10009 -> Logger.log("个推 onReceiveCommandResult -> SET_TAG_RESULT",
                "push")
            10010 -> Logger.log("个推 onReceiveCommandResult -> BIND_ALIAS_RESULT",
                "push")
            10011 -> Logger.log("个推 onReceiveCommandResult -> UNBIND_ALIAS_RESULT",
                "push")
            10006 -> Logger.log("个推 onReceiveCommandResult -> THIRDPART_FEEDBACK",
                "push")
        }
    }

    override fun onNotificationMessageArrived(
        context: Context?,
        msg: GTNotificationMessage?
    ) {
        // Notification arrival is logged field by field, with each value on its own line.
        Logger.log("个推 onNotificationMessageArrived -> appid = " + msg?.appid + "\ntaskid = " + msg?.taskId + "\nmessageid = " + msg?.messageId + "\npkg = " + msg?.pkgName +
                "\ncid = " + msg?.clientId + "\ntitle = " + msg?.title + "\ncontent = " + msg?.content, "push")
    }

    override fun onNotificationMessageClicked(
        context: Context?,
        msg: GTNotificationMessage?
    ) {
        // The click is reported to analytics before it is logged, in the same order as
        // pass-through messages.
        PushAutoTrackHelper.onGeTuiNotificationClicked(msg)
        Logger.log("onNotificationMessageClicked -> appid = " + msg?.appid + "\ntaskid = " + msg?.taskId + "\nmessageid = " + msg?.messageId + "\npkg = " + msg?.pkgName +
                "\ncid = " + msg?.clientId + "\ntitle = " + msg?.title + "\ncontent = " + msg?.content, "push")
    }
}
