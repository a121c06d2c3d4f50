package com.obraren.game.net

import android.app.Application
import org.json.JSONObject

/**
 * Gives NetApi the application and the base params of NetConfig's header provider.
 */
object SwanGameSdkController {
    class BaseParams(private val json: JSONObject) {
        fun toJson() = json
    }

    fun getApplication(): Application? = NetConfig.application

    /** Null before NetConfig.initialize, or when the provider has no params. */
    fun getBaseParams(): BaseParams? = NetConfig.config?.headerProvider?.provide()?.let { BaseParams(it) }
}
