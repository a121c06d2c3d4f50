/*
 * Lists the operations the web page can call through DsBridge, each taking its arguments as a
 * single JSONObject. Methods with a plain return type answer at once through that value. Those
 * that also take a CompletionHandler<String> answer later by passing a String to the handler, so
 * slow work such as downloads, HTTP posts and ad loading does not have to block the call.
 */
package com.base.dsbridge

import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

/**
 * DsBridge 暴露给 JS 的接口。
 */
interface DsBridgeApi {
    fun launchFeedbackPage(data: JSONObject)
    fun close(data: JSONObject)
    fun showNoNetworkDialog(data: JSONObject)
    fun reload(data: JSONObject)
    fun enableOnBackpressed(data: JSONObject)
    fun isTest(data: JSONObject): Boolean
    fun getPhoneId(data: JSONObject): String
    fun gameBegin(data: JSONObject)
    fun getEightUserType(data: JSONObject): Int
    fun configPush(data: JSONObject)
    fun launchH5Page(data: JSONObject)
    fun isAliPayInstall(data: JSONObject): Boolean
    /**
     * isAliPayBind and getNetworkState each appear twice. Kotlin tells the overloads apart only by
     * the extra CompletionHandler parameter: one form returns directly and the other replies
     * through the handler.
     */
    fun isAliPayBind(data: JSONObject): Boolean
    fun logout(data: JSONObject)
    fun track(data: JSONObject)
    fun launchSdkSettingPage(data: JSONObject)
    fun downloadApp(data: JSONObject, callback: CompletionHandler<String>)
    fun isDebug(data: JSONObject): Boolean
    fun hideAdView(data: JSONObject)
    fun getHost(data: JSONObject): String
    fun toast(data: JSONObject)
    fun cacheAd(data: JSONObject)
    fun launchPromoteLinkPage(data: JSONObject)
    fun copyToClipboard(data: JSONObject)
    fun getStatusBarHeight(data: JSONObject): Int
    fun enableOnResumeOnPause(data: JSONObject)
    fun getNotchHeight(data: JSONObject): Int
    fun advertShield(data: JSONObject): Boolean
    fun getPheadString(data: JSONObject): String
    fun showAppDownloadTask(data: JSONObject)
    fun finishCocosLaunch(data: JSONObject)
    fun preloadAd(data: JSONObject, callback: CompletionHandler<String>)
    fun loadAdSdk(data: JSONObject, callback: CompletionHandler<String>)
    fun loadAdView(data: JSONObject, callback: CompletionHandler<String>)
    fun showAdView(data: JSONObject)
    fun triggerBehavior(data: JSONObject)
    fun showAd(data: JSONObject)
    fun getCommonFilter(data: JSONObject, callback: CompletionHandler<String>)
    /**
     * This is the only method that returns a Double, so the caller gets a fractional number rather
     * than an Int or String.
     */
    fun getSplashEcpm(data: JSONObject): Double
    fun saveSpData(data: JSONObject)
    fun getSpData(data: JSONObject): String
    fun downloadFile(data: JSONObject, callback: CompletionHandler<String>)
    fun bind(data: JSONObject, callback: CompletionHandler<String>)
    fun bindAliPay(data: JSONObject, callback: CompletionHandler<String>)
    fun isAliPayBind(data: JSONObject, callback: CompletionHandler<String>)
    fun postHttp(data: JSONObject, callback: CompletionHandler<String>)
    fun getSystemConfig(data: JSONObject, callback: CompletionHandler<String>)
    fun checkAntiAddictionPage(data: JSONObject, callback: CompletionHandler<String>)
    fun getNetworkState(data: JSONObject, callback: CompletionHandler<String>)
    fun getClipboardText(data: JSONObject): String
    /**
     * This is the direct-return twin of the handler-based getNetworkState above, and every
     * implementation must provide both.
     */
    fun getNetworkState(data: JSONObject): String
}
