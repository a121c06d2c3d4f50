package com.base

import android.app.Application
import android.content.Context
import com.base.util.ServerConfig
import com.common.game.utils.LocalStorage
import com.igexin.sdk.PushManager
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

/**
 * Process-wide SDK state: the access token for the base params, the foreground flag, and the
 * launch-report flags, which are stored so each report goes out at most once.
 */
object BaseSdk {
    private const val jiguangReportedKey = "key_jiguang_reported"
    private const val launchReportedKey = "key_launch_reported"

    private var context: Context? = null
    private var accessToken = ""
    private var foreground = false

    fun attach(ctx: Context) {
        context = ctx
    }

    fun setAccessToken(token: String) {
        accessToken = token
    }

    fun getAccessToken(): String = accessToken

    /** Starts the push SDK and the analytics SDK, which reports to the API host. */
    fun init(app: Application) {
        PushManager.getInstance().initialize(app)
        SensorsDataAPI.startWithConfigOptions(app, SAConfigOptions(ServerConfig.mainHost() + "/sa"))
    }

    fun setForeground(b: Boolean) {
        foreground = b
    }

    fun onBackground() {
        foreground = false
    }

    fun isJiguangReported(): Boolean = LocalStorage.getBoolean(jiguangReportedKey)

    fun setJiguangReported(b: Boolean) {
        LocalStorage.putBoolean(jiguangReportedKey, b)
    }

    fun isLaunchReported(): Boolean = LocalStorage.getBoolean(launchReportedKey)

    fun setLaunchReported(b: Boolean) {
        LocalStorage.putBoolean(launchReportedKey, b)
    }
}
