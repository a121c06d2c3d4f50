/*
 * Builds the base fields each request body starts from. Device id, channel, product, app version
 * and access token are read fresh on every call.
 */
package com.base.util

import com.base.BaseSdk
import com.base.channel.ChannelInfo
import com.base.channel.ChannelUtil
import com.common.game.App
import com.common.game.utils.LocalStorage
import com.obraren.game.utils.PackageUtils
import java.util.UUID

/** The base params every request carries. */
object CommonParams {
    /**
     * A LinkedHashMap keeps this key order in the JSON that Gson writes.
     */
    fun buildParams(): LinkedHashMap<String, Any> = linkedMapOf(
        "deviceId" to deviceId(),
        "channel" to ChannelInfo.getChannel(),
        "productId" to ChannelUtil.productId(),
        "versionCode" to PackageUtils.versionCode(App.app),
        "versionName" to PackageUtils.versionName(App.app),
        "accessToken" to BaseSdk.getAccessToken(),
        "platform" to "android",
    )

    /** Made once as a random UUID and kept from then on. */
    @Synchronized
    private fun deviceId(): String = LocalStorage.getDeviceId().ifEmpty {
        // The function is synchronized so two threads making a first call cannot each create and
        // store a different id.
        UUID.randomUUID().toString().also { LocalStorage.setDeviceId(it) }
    }
}
