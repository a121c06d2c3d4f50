/*
 * Keeps one AdWorker per ad position string and tracks, in parallel maps, whether that position is
 * loading, whether it holds a loaded ad, and which IAdListener should hear its callbacks. load and
 * loadWithEcpm share the same gate. A call while loading is dropped, and a call after a load
 * replays onAdLoaded. Otherwise a new worker is created, stored, marked loading and has c() called
 * on it. Every SDK callback is logged and forwarded to whatever listeners[position] holds when it
 * fires, so setListener may come before or after a load. A show clears the loaded flag, and clear
 * calls m() on each worker and empties every map.
 */
package com.common.game.ad

import android.app.Activity
import com.blankj.utilcode.util.LogUtils
import com.common.game.common.StatHelper
import com.common.game.data.repository.CashOutRepository
import com.common.game.utils.LocalStorage
import com.obraren.sceneadsdk.adcore.core.AdWorker
import com.obraren.sceneadsdk.adcore.core.IAdListener
import com.obraren.sceneadsdk.base.common.ad.SceneAdRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import org.json.JSONObject
import unnamed.Logger
import unnamed.MainEvent
import wendu.dsbridgex5.CompletionHandler

class AdManager(private val activity: Activity) {

    /**
     * Keyed by position; a later load for the same position replaces the entry, so only the newest
     * worker for it is reachable here.
     */
    var workers: HashMap<String, AdWorker>
    /**
     * An absent key reads as false through isLoading; it is set true just before c() and false on
     * onAdLoaded or onAdFailed.
     */
    var loading: HashMap<String, Boolean>
    /**
     * Set true only by onAdLoaded, and back to false when a new load starts or on onAdShowed.
     */
    var loaded: HashMap<String, Boolean>
    /**
     * Holds one listener per position; setListener overwrites the previous one. The callbacks look
     * it up when they fire rather than capturing it.
     */
    var listeners: HashMap<String, IAdListener>

    companion object {
        private val tag = AdManager::class.java.simpleName

    }

    init {
        workers = HashMap<String, AdWorker>()
        loading = HashMap<String, Boolean>()
        loaded = HashMap<String, Boolean>()
        listeners = HashMap<String, IAdListener>()
    }

    /**
     * Created on first use, which only happens in the first-video upload coroutine inside load.
     */
    private val repository by lazy { CashOutRepository() }

    fun setListener(position: String, adListener: IAdListener) {
        listeners[position] = adListener
    }

    fun worker(position: String): AdWorker? {
        return workers[position]
    }

    /**
     * Both an absent key and a stored false return false.
     */
    fun isLoading(position: String): Boolean {
        return if (loading.containsKey(position)) {
            loading[position] == true
        } else {
            false
        }
    }

    fun isLoaded(position: String): Boolean {
        return if (loaded.containsKey(position)) {
            loaded[position] == true
        } else {
            false
        }
    }

    /**
     * Example: the first load("A") finds no entries, builds a worker and marks loading[A]=true. A
     * second load("A") before onAdLoaded returns at once. After onAdLoaded, a third call only
     * replays onAdLoaded to the listener.
     */
    fun load(position: String) {
        if (isLoading(position)) {
            // 正在加载
            return
        }
        if (isLoaded(position)) {
            // 已经加载了，回调通知
            listeners[position]?.onAdLoaded()
            return
        }

        // 加载中
        loaded[position] = false
        // The anonymous listener closes over position, so each worker's callbacks update only that
        // position's entries.
        val worker =
            AdWorker(this.activity, SceneAdRequest(position), null, object : IAdListener {
                override fun onAdLoaded() {
                    LogUtils.eTag(tag, "${position}:onAdLoaded")
                    // Clearing loading and setting loaded sends the next load into the replay
                    // branch instead of starting another worker.
                    loading[position] = false
                    loaded[position] = true
                    listeners[position]?.onAdLoaded()
                    // The worker is read back from the map, not captured, so after a clear it is
                    // null and no upload happens.
                    val worker = workers[position]
                    if (worker != null && worker.q() != null && LocalStorage.isNeedUploadFirstVideoEcpm()) {
                        // The flag is switched off before the coroutine starts, so only the first
                        // load that finds a non-null q() with the flag set sends its value.
                        LocalStorage.setNeedUploadFirstVideoEcpm(false)
                        // Runs on the IO dispatcher in a new scope that is not tied to the
                        // activity.
                        CoroutineScope(Dispatchers.IO).launch {
                            val ecpm = worker.q().chunjie()
                            // updateCashOut gets 1 and the value from worker.q().chunjie(); each
                            // Int it emits is logged.
                            repository.updateCashOut(1, ecpm).collect(object :
                                FlowCollector<Int> {
                                override suspend fun emit(value: Int) {
                                    Logger.i(
                                        "updateCashOut,updateState=" + value,
                                        tag
                                    )
                                    // Only an update state of 1 posts MainEvent(4); any other
                                    // value is just logged.
                                    if (value == 1) {
                                        org.greenrobot.eventbus.EventBus.getDefault()
                                            .post(MainEvent(4))
                                    }
                                }
                            })
                        }
                    }
                }

                override fun onAdFailed(msg: String?) {
                    LogUtils.eTag(tag, "${position}:onAdFailed")
                    // Only loading is reset; loaded was already set false when this load began, so
                    // the next load starts a new worker.
                    loading[position] = false
                    listeners[position]?.onAdFailed(msg)
                }

                override fun onAdClicked() {
                    LogUtils.eTag(tag, "${position}:onAdClicked")
                    listeners[position]?.onAdClicked()
                }

                override fun onAdShowed() {
                    LogUtils.eTag(tag, "${position}:onAdShowed")
                    // Resetting loaded after a show makes the next load request a fresh ad instead
                    // of replaying onAdLoaded.
                    loaded[position] = false
                    listeners[position]?.onAdShowed()
                }

                override fun onAdShowFailed() {
                    LogUtils.eTag(tag, "${position}:onAdShowFailed")
                    listeners[position]?.onAdShowFailed()
                }

                override fun onAdClosed() {
                    LogUtils.eTag(tag, "${position}:onAdClosed")
                    listeners[position]?.onAdClosed()
                }

                override fun onSkippedVideo() {
                    LogUtils.eTag(tag, "${position}:onSkippedVideo")
                    listeners[position]?.onSkippedVideo()
                }

                override fun onVideoFinish() {
                    LogUtils.eTag(tag, "${position}:onVideoFinish")
                    listeners[position]?.onVideoFinish()
                }

                override fun onStimulateSuccess() {
                    LogUtils.eTag(tag, "${position}:onStimulateSuccess")
                    listeners[position]?.onStimulateSuccess()
                }

                override fun onRewardFinish() {
                    LogUtils.eTag(tag, "${position}:onRewardFinish")
                    listeners[position]?.onRewardFinish()
                }

            })
        // The worker is stored and marked loading before c() is called, so a repeat call for this
        // position arriving after this point is dropped by the isLoading check.
        workers[position] = worker
        loading[position] = true
        worker.c()
    }

    /**
     * Uses the same gate as load but answers handler with a JSON string, either the worker's ecpm
     * or {"ecpm":0} on onAdFailed. A call dropped while loading never completes handler, and this
     * path does not touch the first-video upload flag.
     */
    fun loadWithEcpm(position: String, handler: CompletionHandler<String>) {
        if (isLoading(position)) {
            // 正在加载
            return
        }

        // One object serves this call's replay path or its callbacks; a later put replaces the
        // ecpm key.
        val ecpmJson = JSONObject()

        if (isLoaded(position)) {
            // 已经加载了，回调通知
            listeners[position]?.onAdLoaded()
            // In the replay branch, handler is completed only when the stored worker and its q()
            // are both non-null.
            val worker = workers[position]
            if (worker != null) {
                if (worker.q() != null) {
                    ecpmJson.put("ecpm", worker.q().chunjie())
                    handler.complete(ecpmJson.toString())
                }
            }
            return
        }

        // 加载中
        loaded[position] = false
        val worker =
            AdWorker(this.activity, SceneAdRequest(position), null, object : IAdListener {
                override fun onAdLoaded() {
                    LogUtils.eTag(tag, "${position}:onAdLoaded")
                    loading[position] = false
                    loaded[position] = true
                    listeners[position]?.onAdLoaded()

                    val worker = workers[position]
                    // On success the same value goes to handler and, together with the position
                    // under ecpm_position_nc, to StatHelper.upload with true.
                    if (worker != null && worker.q() != null) {
                        ecpmJson.put("ecpm", worker.q().chunjie())
                        handler.complete(ecpmJson.toString())
                        val adEventEcpm = JSONObject()
                        adEventEcpm.put("ecpm_position_nc", position)
                        adEventEcpm.put("ecpm_number", worker.q().chunjie())
                        StatHelper.upload(adEventEcpm, true)
                    }
                }

                override fun onAdFailed(msg: String?) {
                    LogUtils.eTag(tag, "${position}:onAdFailed")
                    loading[position] = false
                    listeners[position]?.onAdFailed(msg)
                    // A failure reports ecpm 0, so handler is completed on every onAdFailed.
                    ecpmJson.put("ecpm", 0)
                    handler.complete(ecpmJson.toString())
                }

                override fun onAdClicked() {
                    LogUtils.eTag(tag, "${position}:onAdClicked")
                    listeners[position]?.onAdClicked()
                }

                override fun onAdShowed() {
                    LogUtils.eTag(tag, "${position}:onAdShowed")
                    // As in load, a show clears loaded for this position.
                    loaded[position] = false
                    listeners[position]?.onAdShowed()
                }

                override fun onAdShowFailed() {
                    LogUtils.eTag(tag, "${position}:onAdShowFailed")
                    listeners[position]?.onAdShowFailed()
                }

                override fun onAdClosed() {
                    LogUtils.eTag(tag, "${position}:onAdClosed")
                    listeners[position]?.onAdClosed()
                }

                override fun onSkippedVideo() {
                    LogUtils.eTag(tag, "${position}:onSkippedVideo")
                    listeners[position]?.onSkippedVideo()
                }

                override fun onVideoFinish() {
                    LogUtils.eTag(tag, "${position}:onVideoFinish")
                    listeners[position]?.onVideoFinish()
                }

                override fun onStimulateSuccess() {
                    LogUtils.eTag(tag, "${position}:onStimulateSuccess")
                    listeners[position]?.onStimulateSuccess()
                }

                override fun onRewardFinish() {
                    LogUtils.eTag(tag, "${position}:onRewardFinish")
                    listeners[position]?.onRewardFinish()
                }

            })
        workers[position] = worker
        loading[position] = true
        worker.c()
    }

    /**
     * After this, isLoading and isLoaded are false for every position. Callbacks that arrive later
     * reach no listener until setListener is called again.
     */
    fun clear() {
        // Each stored worker has m() called on it before the maps are emptied.
        for (key in workers.keys) {
            val worker = workers[key] ?: continue
            worker.m()
        }
        workers.clear()
        loading.clear()
        loaded.clear()
        listeners.clear()
    }

}
