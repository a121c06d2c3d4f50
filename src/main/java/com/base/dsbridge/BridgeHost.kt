/*
 * Declares what the bridge's host screen must supply: a context and a possibly null activity, page
 * and back-key control, game music and launch hooks, and the container that feed ads are placed
 * in.
 */
package com.base.dsbridge

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import wendu.dsbridgex5.CompletionHandler

/**
 * DsBridge 业务宿主，提供上下文与页面操作。
 */
interface BridgeHost {
    val contextInstance: Context
    val activityInstance: Activity?
    fun isActivityRunning(): Boolean

    // 页面控制
    fun enableOnBackPressed(enable: Boolean)
    fun enableOnResumeOnPause(enable: Boolean)
    fun reload()
    fun close()

    // 提示
    fun showNoNetworkDialog()

    // 游戏音乐
    fun pauseGameMusic()
    fun replayGameMusic()
    fun finishCocosLaunch()
    fun gameBegin()
    fun checkAntiAddictionPage(callback: CompletionHandler<String>)

    /** 信息流广告的容器。 */
    val feedAdContainer: ViewGroup?
}
