package com.common.game.ui.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.base.channel.ChannelInfo
import com.common.game.utils.LocalStorage
import com.obraren.sceneadsdk.adcore.ad.listener.qingfang
import com.obraren.sceneadsdk.adcore.core.AdWorker
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AccountRepository
import unnamed.AdPositionConfig

/**
 * The start screen: shows the splash ad over it and tells its callback when it is done. A finish
 * that comes while paused is held until resume.
 */
class StartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface FinishStartViewCallback {
        fun finishStartView()
        fun startLoadPage()
        fun onAdLoaded()
    }

    private var firstInto = false
    private var callback: FinishStartViewCallback? = null
    private var worker: AdWorker? = null
    private var paused = false
    private var finishPending = false
    private var finished = false

    fun setFirstInto(firstInto: Boolean) {
        this.firstInto = firstInto
    }

    fun setFinishStartViewCallback(callback: FinishStartViewCallback) {
        this.callback = callback
    }

    /** On a first entry or a blocked splash no ad is shown and the view finishes at once. */
    fun start(activity: Activity) {
        finished = false
        callback?.startLoadPage()
        if (firstInto || ChannelInfo.isSplashBlocked()) {
            finish()
            return
        }
        val position = AdPositionConfig.getPosition(AdPositionConfig.splashAdPlace, AdPositionConfig.splashAdPlace)
        worker = AdWorker(activity, SceneAdRequest(position), null, object : qingfang() {
            override fun onAdLoaded() {
                val shown = worker ?: return
                callback?.onAdLoaded()
                // Read before showing, as a close during the show destroys the worker.
                val ecpm = shown.q()?.chunjie()
                shown.qingying(activity)
                if (ecpm == null) return
                LocalStorage.putDouble("splash_ecpm", ecpm)
                CoroutineScope(Dispatchers.IO).launch { AccountRepository().openScreenEcpm(ecpm) }
            }

            override fun onAdFailed(msg: String?) = finish()

            override fun onAdShowFailed() = finish()

            override fun onAdClosed() = finish()
        })
        worker?.c()
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
        if (finishPending) {
            finishPending = false
            finish()
        }
    }

    private fun finish() {
        if (finished) return
        if (paused) {
            finishPending = true
            return
        }
        finished = true
        worker?.m()
        worker = null
        callback?.finishStartView()
    }
}
