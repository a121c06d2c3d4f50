/*
 * Registers GeTuiIntentService with the push SDK's PushManager, using the App instance as context.
 */
package com.common.game.utils

import com.common.game.App
import com.igexin.sdk.PushManager
import com.obraren.game.push.service.GeTuiIntentService

object AppPreInit {
    fun run() {
        PushManager.getInstance().registerPushIntentService(App.app, GeTuiIntentService::class.java)
    }
}
