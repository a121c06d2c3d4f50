/*
 * Implements the DsBridgeApi methods the web page calls. Each one maps onto the host, the ad
 * helpers, NetApi, local storage or an Android service. Methods that take a CompletionHandler
 * answer later, mostly through answer, which hands NetApi's JSON back as text. The others return a
 * value directly or nothing. The three ad helpers are built lazily on first use from the host's
 * activity and container, and destroy tears down only those that were built. The shield flag is
 * fetched once, at construction, and read by advertShield. configPush installs a PushHelper
 * callback that forwards push events to the page through X5WebFragment.callPage.
 */
package com.common.game.web

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.webkit.JavascriptInterface
import android.widget.Toast
import com.base.BaseSdk
import com.base.dsbridge.BridgeHost
import com.base.dsbridge.DsBridgeApi
import com.base.net.HttpManager
import com.base.util.CommonParams
import com.base.util.EnvironmentUtil
import com.base.util.ServerConfig
import com.blankj.utilcode.util.BarUtils
import com.common.game.ad.AdManager
import com.common.game.ad.FeedAdDisplaySupport
import com.common.game.ad.VideoAdSupport
import com.common.game.common.SensorsTracker
import com.common.game.utils.ApkInstaller
import com.common.game.utils.LocalStorage
import com.google.gson.Gson
import com.obraren.game.data.DataCallback
import com.obraren.game.data.JsonCallback
import com.obraren.game.net.NetApi
import com.obraren.game.push.PushCallback
import com.obraren.game.utils.MainThreadUtils
import com.obraren.game.utils.MmkvCache
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import unnamed.AlipayBindConfig
import unnamed.Logger
import unnamed.MainEvent
import unnamed.PushHelper
import unnamed.ShieldConfigResponse
import unnamed.SocialInfo
import unnamed.TrackingKeys
import wendu.dsbridgex5.CompletionHandler

/**
 * What the page may call through DSBridge. The page calls on the bridge's thread, so calls that
 * touch views, ads or the activity run on the main thread.
 */
class JsApi(private val host: BridgeHost) : DsBridgeApi {

    /**
     * The Lazy holders are kept next to the delegates so destroy can ask isInitialized, without
     * building an ad helper only to tear it down.
     */
    private val videoAdsLazy = lazy { VideoAdSupport(host.activityInstance) }
    private val feedAdsLazy = lazy { FeedAdDisplaySupport(host.feedAdContainer, host.activityInstance) }
    /**
     * Needs an attached activity on first use: activityInstance!! throws when the host has none.
     */
    private val adManagerLazy = lazy { AdManager(host.activityInstance!!) }
    private val videoAds by videoAdsLazy
    private val feedAds by feedAdsLazy
    private val adManager by adManagerLazy
    private val gson = Gson()

    /** False until getShieldConfig answers. */
    private var shield = false

    init {
        // An answer that is not a ShieldConfigResponse, or has a null advertShield, leaves shield
        // false.
        NetApi.getShieldConfig(object : DataCallback {
            override fun onData(data: Any?) {
                shield = (data as? ShieldConfigResponse)?.data?.advertShield == true
            }
        })
    }

    /** Tears down the ad parts this bridge made, when the page goes. */
    fun destroy() {
        if (videoAdsLazy.isInitialized()) videoAds.destroy()
        if (feedAdsLazy.isInitialized()) feedAds.destroy()
        if (adManagerLazy.isInitialized()) adManager.clear()
    }

    /**
     * Posts block to the main thread through MainThreadUtils. Bridge methods that use it return
     * Unit at once, before block has run.
     */
    private fun ui(block: () -> Unit) = MainThreadUtils.runOnUi { block() }

    /**
     * Adapts a NetApi JsonCallback to DSBridge: it completes the page's handler with the JSON
     * text, unchanged.
     */
    private fun answer(callback: CompletionHandler<String>) = object : JsonCallback {
        override fun onResult(jsonObject: JSONObject) = callback.complete(jsonObject.toString())
    }

    private fun openUrl(data: JSONObject) = ui {
        // A missing url becomes an empty string through optString, and nothing starts when no
        // activity is attached.
        host.activityInstance?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.optString("url"))))
    }

    // ---- page ----
    @JavascriptInterface override fun launchFeedbackPage(data: JSONObject) = openUrl(data)
    @JavascriptInterface override fun launchH5Page(data: JSONObject) = openUrl(data)
    @JavascriptInterface override fun launchPromoteLinkPage(data: JSONObject) = openUrl(data)
    @JavascriptInterface override fun launchSdkSettingPage(data: JSONObject) = ui { SceneAdSdk.openDebugPage(host.contextInstance) }
    @JavascriptInterface override fun close(data: JSONObject) = ui { host.close() }
    @JavascriptInterface override fun reload(data: JSONObject) = ui { host.reload() }
    @JavascriptInterface override fun showNoNetworkDialog(data: JSONObject) = ui { host.showNoNetworkDialog() }
    /**
     * Runs on the bridge thread, not through ui, because it only sets a flag on the host; a
     * missing enable key reads as false.
     */
    @JavascriptInterface override fun enableOnBackpressed(data: JSONObject) = host.enableOnBackPressed(data.optBoolean("enable"))
    @JavascriptInterface override fun enableOnResumeOnPause(data: JSONObject) = host.enableOnResumeOnPause(data.optBoolean("enable"))
    /**
     * Not wrapped in ui. In X5WebFragment both gameBegin and finishCocosLaunch only post
     * MainEvent(1) on EventBus.
     */
    @JavascriptInterface override fun gameBegin(data: JSONObject) = host.gameBegin()
    @JavascriptInterface override fun finishCocosLaunch(data: JSONObject) = host.finishCocosLaunch()
    /**
     * The host completes the callback itself; X5WebFragment always answers with pass set to true.
     */
    @JavascriptInterface override fun checkAntiAddictionPage(data: JSONObject, callback: CompletionHandler<String>) = host.checkAntiAddictionPage(callback)

    @JavascriptInterface override fun triggerBehavior(data: JSONObject) {
        // A missing type reads as 0 and missing params as null; the event goes to the default
        // EventBus.
        EventBus.getDefault().post(MainEvent(data.optInt("type"), data.opt("params")))
    }

    // ---- ads ----
    @JavascriptInterface override fun preloadAd(data: JSONObject, callback: CompletionHandler<String>) = ui { videoAds.prepare(data.optString("position"), callback) }
    @JavascriptInterface override fun loadAdSdk(data: JSONObject, callback: CompletionHandler<String>) = ui { videoAds.loadAd(data) { callback.complete(it) } }
    @JavascriptInterface override fun showAd(data: JSONObject) = ui { videoAds.showAd(data) }
    @JavascriptInterface override fun loadAdView(data: JSONObject, callback: CompletionHandler<String>) = ui { feedAds.loadAd(data) { callback.complete(it) } }
    @JavascriptInterface override fun showAdView(data: JSONObject) = ui { feedAds.showAd(data) }
    @JavascriptInterface override fun hideAdView(data: JSONObject) = ui { feedAds.removeAd(data) }
    @JavascriptInterface override fun cacheAd(data: JSONObject) = ui { adManager.load(data.optString("position")) }
    /**
     * Returns the double LocalStorage holds under splash_ecpm, or LocalStorage's default when
     * nothing is stored.
     */
    @JavascriptInterface override fun getSplashEcpm(data: JSONObject): Double = LocalStorage.getDouble("splash_ecpm")
    @JavascriptInterface override fun advertShield(data: JSONObject): Boolean = shield

    // ---- backend ----
    @JavascriptInterface override fun postHttp(data: JSONObject, callback: CompletionHandler<String>) = NetApi.postJson(data, answer(callback))
    @JavascriptInterface override fun getCommonFilter(data: JSONObject, callback: CompletionHandler<String>) = NetApi.queryByType(data, answer(callback))
    /**
     * A missing aliUserId is sent as an empty string.
     */
    @JavascriptInterface override fun bindAliPay(data: JSONObject, callback: CompletionHandler<String>) = NetApi.bindAlipay(data.optString("aliUserId"), answer(callback))
    @JavascriptInterface override fun isAliPayBind(data: JSONObject, callback: CompletionHandler<String>) = NetApi.checkAlipayBind(answer(callback))

    @JavascriptInterface override fun getSystemConfig(data: JSONObject, callback: CompletionHandler<String>) {
        NetApi.getSystemConfig(object : DataCallback {
            // Gson serializes whatever NetApi delivers; a null payload reaches the page as the
            // text null.
            override fun onData(data: Any?) = callback.complete(gson.toJson(data))
        })
    }

    /** The WeChat profile, bound on the backend; a token in the answer becomes the access token. */
    @JavascriptInterface override fun bind(data: JSONObject, callback: CompletionHandler<String>) = ui {
        // Asks the UMeng share SDK for the WeChat profile. The page's callback is completed from
        // onComplete, once the bind request answers, or from onError or onCancel with code -1.
        UMShareAPI.get(host.contextInstance).getPlatformInfo(host.activityInstance, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA) {}

            override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
                // Missing profile keys become empty strings, so SocialInfo always gets eight
                // values in this key order; for example, a profile without city gives v[7] = "".
                val keys = listOf("unionid", "openid", "name", "gender", "iconurl", "country", "province", "city")
                val v = keys.map { data[it] ?: "" }
                val info = SocialInfo(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7])
                // Only unionid, name, openid, gender and iconurl are sent to the backend.
                NetApi.bindWechat(info.unionid, info.name, info.openid, info.gender, info.iconurl, object : JsonCallback {
                    override fun onResult(jsonObject: JSONObject) {
                        if (jsonObject.optInt("code") == 200) {
                            // The answer's body field must hold a JSON object as a string; the
                            // token is read from its data object.
                            val token = JSONObject(jsonObject.optString("body")).optJSONObject("data")?.optString("token")
                            // Stored both in LocalStorage and in BaseSdk, the same two places
                            // logout clears; a missing or empty token leaves the current one in
                            // place.
                            if (!token.isNullOrEmpty()) {
                                LocalStorage.putString("access_token", token)
                                BaseSdk.setAccessToken(token)
                            }
                        }
                        // The page gets the raw backend answer whether or not a token was found.
                        callback.complete(jsonObject.toString())
                    }
                })
            }

            // Errors reach the page as code -1, with the throwable's message, or "error" when it
            // has none.
            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) = fail(t.message ?: "error")

            override fun onCancel(platform: SHARE_MEDIA, action: Int) = fail("cancel")

            fun fail(msg: String) = callback.complete(JSONObject().put("code", -1).put("msg", msg).toString())
        })
    }

    /** Push on or off on the backend and locally; push events reach the page's onPushEvent. */
    @JavascriptInterface override fun configPush(data: JSONObject) {
        // A missing open key reads as false, which turns push off.
        val open = data.optBoolean("open")
        // The backend gets 1 for on and 0 for off, while the local flag stores the opposite sense:
        // that push has been closed.
        NetApi.setPushStatus(if (open) 1 else 0)
        LocalStorage.setHasClosePush(!open)
        // Every call replaces the PushHelper callback, even when push is being turned off, so only
        // the latest callback forwards events.
        PushHelper.setCallback(object : PushCallback {
            override fun onPushEvent(pushEventType: String?, cid: String?) {
                // Forwarded only when the host is an X5WebFragment; a null event type or cid is
                // sent as an empty string.
                ui { (host as? X5WebFragment)?.callPage("onPushEvent", pushEventType ?: "", cid ?: "") }
            }
        })
    }

    // ---- storage and user ----
    @JavascriptInterface override fun saveSpData(data: JSONObject) {
        // A missing key or value is saved as an empty string.
        LocalStorage.putString(data.optString("key"), data.optString("value"))
    }

    @JavascriptInterface override fun getSpData(data: JSONObject): String = LocalStorage.getString(data.optString("key"))
    /**
     * When buildParams has no deviceId, the page gets the text null, because toString is called on
     * a null value.
     */
    @JavascriptInterface override fun getPhoneId(data: JSONObject): String = CommonParams.buildParams()["deviceId"].toString()
    @JavascriptInterface override fun getPheadString(data: JSONObject): String = gson.toJson(CommonParams.buildParams())
    /**
     * This overload reads the cached bind flag from MMKV, which defaults to false. The callback
     * overload asks the backend instead.
     */
    @JavascriptInterface override fun isAliPayBind(data: JSONObject): Boolean =
        MmkvCache.getInstance(host.contextInstance).decodeBool(AlipayBindConfig.KEY, false)

    @JavascriptInterface override fun logout(data: JSONObject) {
        LocalStorage.setUserLogout(true)
        // Clears the token that bind stores, both in storage and in BaseSdk.
        LocalStorage.remove("access_token")
        BaseSdk.setAccessToken("")
    }

    /** newUserType in the first 8 days after the first open, oldUserType after. */
    @JavascriptInterface override fun getEightUserType(data: JSONObject): Int =
        if (System.currentTimeMillis() - LocalStorage.getFirstDayUserTime() < 8 * 24 * 3600 * 1000L) TrackingKeys.newUserType else TrackingKeys.oldUserType

    @JavascriptInterface override fun isTest(data: JSONObject): Boolean = EnvironmentUtil.isTestEnvironment()
    /**
     * Reports whether Logger is switched on, so it follows Logger.setEnabled.
     */
    @JavascriptInterface override fun isDebug(data: JSONObject): Boolean = Logger.enabled
    @JavascriptInterface override fun getHost(data: JSONObject): String = ServerConfig.mainHost()

    @JavascriptInterface override fun track(data: JSONObject) {
        // A missing properties object is sent as an empty one.
        SensorsTracker.trackEvent(data.optString("event"), data.optJSONObject("properties") ?: JSONObject())
    }

    // ---- device ----
    @JavascriptInterface override fun toast(data: JSONObject) = ui {
        // Toasts have to be shown on the main thread, hence ui.
        Toast.makeText(host.contextInstance, data.optString("text"), Toast.LENGTH_SHORT).show()
    }

    /**
     * Looked up on each call from the host's context; in X5WebFragment that context falls back to
     * the application when the fragment is detached.
     */
    private fun clipboard() = host.contextInstance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    @JavascriptInterface override fun copyToClipboard(data: JSONObject) {
        clipboard().setPrimaryClip(ClipData.newPlainText("text", data.optString("text")))
    }

    /**
     * Only the first clip item is read. No clip, or an item with no text, returns an empty string.
     */
    @JavascriptInterface override fun getClipboardText(data: JSONObject): String =
        clipboard().primaryClip?.getItemAt(0)?.text?.toString() ?: ""

    @JavascriptInterface override fun getStatusBarHeight(data: JSONObject): Int = BarUtils.getStatusBarHeight()

    /**
     * Returns the display cutout's top safe inset, in pixels. It is 0 when there is no activity,
     * no window insets or no cutout.
     */
    @JavascriptInterface override fun getNotchHeight(data: JSONObject): Int =
        host.activityInstance?.window?.decorView?.rootWindowInsets?.displayCutout?.safeInsetTop ?: 0

    @JavascriptInterface override fun getNetworkState(data: JSONObject): String {
        val cm = host.contextInstance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or no capabilities for it, reports none.
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "none"
        // Wi-Fi wins when both transports are present; any other transport, such as ethernet,
        // reports none.
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
            else -> "none"
        }
    }

    /**
     * The callback form of the same check, answered at once on the calling thread.
     */
    @JavascriptInterface override fun getNetworkState(data: JSONObject, callback: CompletionHandler<String>) = callback.complete(getNetworkState(data))

    @JavascriptInterface override fun isAliPayInstall(data: JSONObject): Boolean = try {
        // getPackageInfo throws NameNotFoundException when the package is absent, and that maps to
        // false.
        host.contextInstance.packageManager.getPackageInfo("com.eg.android.AlipayGphone", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    // ---- downloads ----
    /** Fetches "url" into the app's files; [done] gets the file's path, or null when it failed. */
    private fun download(data: JSONObject, done: (String?) -> Unit) {
        val url = data.optString("url")
        HttpManager.getInstance().request(url, object : Callback {
            // A network failure reports null.
            override fun onFailure(call: Call, e: IOException) = done(null)

            override fun onResponse(call: Call, response: Response) {
                val body = response.body
                // An unsuccessful HTTP status, or an absent body, also reports null.
                if (!response.isSuccessful || body == null) return done(null)
                val ctx = host.contextInstance
                // The file is named after the URL's last path segment and saved in external app
                // files, or in internal files when external storage is unavailable. A URL ending
                // in /x/game.apk gives game.apk, and a URL with no path gives download. A file
                // with the same name is overwritten.
                val file = File(ctx.getExternalFilesDir(null) ?: ctx.filesDir, Uri.parse(url).lastPathSegment ?: "download")
                // use closes both streams once the copy ends.
                body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                done(file.path)
            }
        })
    }

    /**
     * A failed download reaches the page as an empty string instead of a path.
     */
    @JavascriptInterface override fun downloadFile(data: JSONObject, callback: CompletionHandler<String>) = download(data) { callback.complete(it ?: "") }

    /**
     * Installs only on success; either way, the page gets the path, or an empty string.
     */
    @JavascriptInterface override fun downloadApp(data: JSONObject, callback: CompletionHandler<String>) = download(data) {
        if (it != null) ApkInstaller.installApk(it, host.contextInstance)
        callback.complete(it ?: "")
    }

    /**
     * Takes no callback, so the page is never told the result, and a failed download does nothing.
     */
    @JavascriptInterface override fun showAppDownloadTask(data: JSONObject) = download(data) {
        if (it != null) ApkInstaller.installApk(it, host.contextInstance)
    }
}
