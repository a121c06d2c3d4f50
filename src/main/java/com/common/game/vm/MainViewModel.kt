/*
 * Keeps boolean flags for the activity, each read and written through a getter and setter pair,
 * plus two ObservableBooleans the activity can observe. It also fires four start-up requests on
 * its own IO coroutine scope. Each post method makes a fresh AccountRepository and launches on the
 * scope. On ApiResult.Success, the ad, filter and config requests store their result in a shared
 * place: AdPositionConfig.configJson, ChannelState.isAuditMode or systemConfig. Other results are
 * dropped, except that postCommonFilter sets needGoHome either way. onCleared cancels the scope,
 * so requests still running then store nothing.
 */
package com.common.game.vm

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModel
import com.base.channel.ChannelState
import com.base.net.sandwich.handler.ApiResult
import com.base.util.RequestParamsUtil
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AccountRepository
import unnamed.AdPositionConfig
import unnamed.StartupTimes

/** MainActivity's start and music state, and the start-up requests. */
class MainViewModel : ViewModel() {
    /**
     * SupervisorJob keeps one failed request from cancelling the others launched on this scope,
     * and the IO dispatcher keeps the network calls off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private var firstInto = false
    private var justShowStart = false
    private var paused = false
    private var gameLoaded = false
    private var needToReplayGameMusic = false
    private var gameMusicPlaying = false
    private var startViewFinish = false
    private var readyForFirstLoad = false
    /**
     * Set to true only by postCommonFilter, after the filter request ends, whether it succeeded or
     * not.
     */
    private val needGoHome = ObservableBoolean(false)
    private val bannerDialogEnabled = ObservableBoolean(false)

    /** The system config of the last successful request. */
    var systemConfig: Map<String, Any?>? = null
        private set

    fun isFirstInto() = firstInto
    fun setFirstInto(value: Boolean) { firstInto = value }
    fun isJustShowStart() = justShowStart
    fun setJustShowStart(value: Boolean) { justShowStart = value }
    fun isPaused() = paused
    fun setPaused(value: Boolean) { paused = value }
    fun isGameLoaded() = gameLoaded
    fun setGameLoaded(value: Boolean) { gameLoaded = value }
    fun getNeedToReplayGameMusic() = needToReplayGameMusic
    fun setNeedToReplayGameMusic(value: Boolean) { needToReplayGameMusic = value }
    fun isGameMusicPlaying() = gameMusicPlaying
    fun setGameMusicPlaying(value: Boolean) { gameMusicPlaying = value }
    fun isStartViewFinish() = startViewFinish
    fun setStartViewFinish(value: Boolean) { startViewFinish = value }
    fun isReadyForFirstLoad() = readyForFirstLoad
    fun setReadyForFirstLoad(value: Boolean) { readyForFirstLoad = value }
    fun getNeedGoHome() = needGoHome
    fun isBannerDialogEnabled() = bannerDialogEnabled

    fun postAdConfig() {
        scope.launch {
            val result = AccountRepository().loadAdSpace()
            if (result is ApiResult.Success) {
                // A null data payload leaves the previous configJson untouched; otherwise Gson
                // serializes the payload again into a JSON string.
                result.data.data?.let { AdPositionConfig.configJson = Gson().toJson(it) }
            }
        }
    }

    fun postSetDeviceInfo() {
        scope.launch { AccountRepository().setDeviceInfo() }
    }

    /** Audit mode as the server says (kept on failure), then needGoHome on the main thread. */
    fun postCommonFilter() {
        // The audit start time is recorded before the request is launched, so it also covers the
        // time spent waiting for an IO thread.
        StartupTimes.recordAuditStartTime(System.currentTimeMillis())
        scope.launch {
            val result = AccountRepository().commonFilter(1)
            if (result is ApiResult.Success) {
                // A success whose data or auditMode is null counts as audit mode (true).
                ChannelState.isAuditMode = result.data.data?.auditMode ?: true
            }
            // Switches to the main thread before setting the observable, so its listeners are
            // called there.
            withContext(Dispatchers.Main) { needGoHome.set(true) }
        }
    }

    fun postGetSystemConfig() {
        scope.launch {
            val result = AccountRepository().sysConfList { RequestParamsUtil.createBaseParams() }
            if (result is ApiResult.Success) {
                // A success with a null data payload clears systemConfig to null.
                systemConfig = result.data.data
            }
        }
    }

    override fun onCleared() {
        // Cancels every request still running; their results are then never stored.
        scope.cancel()
    }
}
