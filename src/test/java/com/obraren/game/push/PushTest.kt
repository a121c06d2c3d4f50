package com.obraren.game.push

import android.os.Looper
import com.common.game.App
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.GTTransmitMessage
import com.obraren.game.push.service.GeTuiIntentService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.PushHelper

/** The push client id reaches PushHelper's callback; message receipts are sent. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    @Test
    fun clientIdReachesTheCallbackAndMessagesAreAcknowledged() {
        val events = mutableListOf<String>()
        PushHelper.setCallback(object : PushCallback {
            override fun onPushEvent(pushEventType: String?, cid: String?) { events += "$pushEventType:$cid" }
        })
        PushManager.getInstance().initialize(App.app) // as BaseSdk.init does; the App registered the service
        shadowOf(Looper.getMainLooper()).idle()
        PushHelper.setCallback(null)
        assertTrue(events.isNotEmpty() && events.all { it.matches(Regex("1:[0-9a-f]{32}")) })

        val service = Robolectric.setupService(GeTuiIntentService::class.java)
        val sent = PushManager.getInstance().sentFeedback
        val before = sent.size
        service.onReceiveMessageData(service, GTTransmitMessage().apply {
            taskId = "t1"; messageId = "m1"; payload = "hi".toByteArray()
        })
        service.onReceiveMessageData(service, null)
        service.onNotificationMessageClicked(service, null)
        service.onReceiveCommandResult(service, null)
        assertEquals(listOf("t1:m1:90001"), sent.drop(before))
    }
}
