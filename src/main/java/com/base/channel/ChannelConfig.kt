/*
 * Holds the app's channel settings in one process-wide singleton: ids, keys, activity classes, an
 * icon resource and a timeout, all read directly as fields by other code. Most fields are mutable
 * and are filled through the nested Builder, whose setters each write one field of this object and
 * return the builder so calls chain. One setter writes to LocalStorage instead. Readers see the
 * field initializer until a setter runs, and the last write wins.
 */
package com.base.channel

import com.base.R
import com.common.game.utils.LocalStorage

object ChannelConfig {

    /**
     * tencentAppId, gameKey, channelTag, productId, deviceSalt, deviceId and rsaPublicKey have no
     * Builder setter, so only a direct assignment changes them.
     */
    var tencentAppId: String = "YOUR_TENCENT_APP_ID"
    var feedPosId:String= "YOUR_FEED_POS_ID"
    var unionAppId:String="YOUR_UNION_APP_ID"
    var interstitialPosId:String="YOUR_INTERSTITIAL_POS_ID"

    var sdkKey: String = "YOUR_SDK_KEY"
    var gameKey: String = "YOUR_GAME_KEY"
    var analyticsKey: String = "YOUR_ANALYTICS_KEY"
    var channelTag: String = "chengyuzhizun"
    var clientKey: String = "YOUR_CLIENT_KEY"

    var buildTag: String = "YOUR_BUILD_TAG"
    var productId: String = "YOUR_PRODUCT_ID"
    var deviceSalt: String = "YOUR_DEVICE_SALT"

    var signKey: String = "YOUR_SIGN_KEY"
    // 签名证书 SHA256 哈希
    const val certFingerprint =
        "7D:EB:5A:54:3C:97:45:E9:62:7B:15:6F:08:E9:2B:FE:96:40:F4:FA:0C:F6:7C:F0:31:44:6E:CD:E0:62:F3:73"

    var miAppId: String = "YOUR_MI_APP_ID"
    var deviceId: String = ""
    /**
     * The const vals are compile-time constants inlined at each use site, so neither the Builder
     * nor runtime code can change them.
     */
    const val channelCode: String = "YOUR_CHANNEL_CODE"
    var accountName: String = ""
    const val channelAppId: String = "YOUR_CHANNEL_APP_ID"
    var secondaryAppId:String="YOUR_SECONDARY_APP_ID"
    var shortKey:String="YOUR_SHORT_KEY"
    const val platformAppId: String = "YOUR_PLATFORM_APP_ID"
    var rsaPublicKey:String="MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALyxMfPpNma9/uJRo0vWI1wrKIa7Gb5pTwqt5A9DPKGPGHP67iD4Vhde1Vx7ltuiBpjdj/ZT79bU5ut1lSGnSj0CAwEAAQ=="
    var wechatAppId:String="YOUR_WECHAT_APP_ID"
    /**
     * Builder keeps no state of its own, so this shared instance and any new Builder() write to
     * the same singleton fields.
     */
    val builder = Builder()

    var debugLevel: Int = 0

    // Values set through the builder.
    var appName: String = ""
    var sdkVersionName: String = ""
    /**
     * Null until withSplashActivityClass or withMainActivityClass runs, so readers must handle
     * null.
     */
    var splashActivityClass: Class<*>? = null
    var mainActivityClass: Class<*>? = null
    var sessionToken: String = ""
    var launcherIconRes: Int = R.mipmap.ic_launcher
    /**
     * Defaults to 100; withLoadTimeoutMs stores any Int as given, including zero or a negative
     * value.
     */
    var loadTimeoutMs: Int = 100

    // Each setter returns this builder for chaining.
    class Builder {
        /**
         * `also` runs the assignment and returns the Builder itself, which is what lets the calls
         * chain.
         */
        fun withMiAppId(id: String) = also { miAppId = id }
        fun withAccountName(name: String) = also { accountName = name }
        /**
         * Setter and field names differ here: withAdAppKey writes clientKey, and withAppSecret
         * writes sdkKey.
         */
        fun withAdAppKey(id: String) = also { clientKey = id }
        fun withAppSecret(id: String) = also { sdkKey = id }
        fun withShortKey(id: String) = also { shortKey = id }
        fun withBuildTag(id: String) = also { buildTag = id }
        fun withFeedPosId(id: String) = also { feedPosId = id }
        fun withUnionAppId(id: String) = also { unionAppId = id }
        fun withInterstitialPosId(id: String) = also { interstitialPosId = id }
        fun withSecondaryAppId(id: String) = also { secondaryAppId = id }
        fun withSignKey(id: String) = also { signKey = id }
        fun withAnalyticsKey(id: String) = also { analyticsKey = id }
        fun withWechatAppId(id: String) = also { wechatAppId = id }
        /**
         * Unlike the other setters, this stores nothing in this object and hands the id to
         * LocalStorage (its channel id).
         */
        fun withChannelId(id: String) = also { LocalStorage.setChannelId(id) }
        fun withAppName(name: String) = also { appName = name }
        fun withLauncherIconRes(i: Int) = also { launcherIconRes = i }
        fun withDebugLevel(i: Int) = also { debugLevel = i }
        fun withSessionToken(id: String) = also { sessionToken = id }
        fun withSplashActivityClass(clazz: Class<*>) = also { splashActivityClass = clazz }
        fun withMainActivityClass(clazz: Class<*>) = also { mainActivityClass = clazz }
        fun withSdkVersionName(id: String) = also { sdkVersionName = id }
        fun withLoadTimeoutMs(i: Int) = also { loadTimeoutMs = i }
    }
}
