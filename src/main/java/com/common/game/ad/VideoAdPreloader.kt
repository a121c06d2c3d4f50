package com.common.game.ad

import android.app.Activity
import com.obraren.sceneadsdk.adcore.core.AdWorker
import com.obraren.sceneadsdk.adcore.core.IAdListener
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest
import org.json.JSONObject
import wendu.dsbridgex5.CompletionHandler

/**
 * Loads video ads ahead of use, one per position, for VideoAdSupport to take over. A taken-over
 * worker keeps its forwarder, so its later events still reach the listener set for it.
 */
class VideoAdPreloader(private val activity: Activity) {

    private val preloads = HashMap<String, Preload>()

    /**
     * Answers the handler with {"ecpm": value} once loaded, or {"ecpm": 0} on failure. While a
     * load runs, a second call returns without an answer; once loaded, it answers at once.
     */
    fun prepare(position: String, handler: CompletionHandler<String>) {
        val preload = preloads[position]
        if (preload != null) {
            if (preload.loaded) preload.answer(handler)
            return
        }
        preloads[position] = Preload(position, handler)
    }

    fun isPrepared(position: String): Boolean = preloads[position]?.loaded == true

    fun getWorker(position: String): AdWorker? = preloads[position]?.worker

    /** Later events of the worker go to [listener]; onAdLoaded is replayed when already loaded. */
    fun setListener(position: String, listener: IAdListener) {
        val preload = preloads[position] ?: return
        preload.target = listener
        if (preload.loaded) listener.onAdLoaded()
    }

    /** Forgets the position. The worker is not destroyed: whoever took it over owns it now. */
    fun release(position: String) {
        preloads.remove(position)
    }

    private inner class Preload(val position: String, val handler: CompletionHandler<String>) : IAdListener {
        var target: IAdListener? = null
        var loaded = false
        val worker = AdWorker(activity, SceneAdRequest(position), null, this)

        init {
            worker.c()
        }

        fun answer(handler: CompletionHandler<String>) {
            handler.complete(JSONObject().put("ecpm", worker.q()?.chunjie() ?: 0.0).toString())
        }

        override fun onAdLoaded() {
            loaded = true
            answer(handler)
            target?.onAdLoaded()
        }

        override fun onAdFailed(msg: String?) {
            // A failed position is dropped, so the next prepare loads afresh.
            preloads.remove(position)
            handler.complete(JSONObject().put("ecpm", 0).toString())
            target?.onAdFailed(msg)
        }

        override fun onAdClicked() { target?.onAdClicked() }
        override fun onAdShowed() { target?.onAdShowed() }
        override fun onAdShowFailed() { target?.onAdShowFailed() }
        override fun onAdClosed() { target?.onAdClosed() }
        override fun onSkippedVideo() { target?.onSkippedVideo() }
        override fun onVideoFinish() { target?.onVideoFinish() }
        override fun onStimulateSuccess() { target?.onStimulateSuccess() }
        override fun onRewardFinish() { target?.onRewardFinish() }
    }
}
