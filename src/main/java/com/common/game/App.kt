/*
 * Runs process-wide setup for the Android application and tracks whether its main process is in
 * the foreground. attachBaseContext prepares MMKV storage, starts moving old SharedPreferences
 * values into LocalStorage, and hands the SDK its saved access token. onCreate then registers the
 * activity lifecycle callbacks and, in the main process only, sets up channel info, networking,
 * the X5 web core, image loading and a delayed tracking check. The lifecycle callbacks share a
 * started-activity counter, a foreground flag, a background timestamp and a splash-readiness flag.
 * Stopping the last activity marks the app as in the background and arms a ten-second timer;
 * resuming an activity after that timer fires opens OutSplashActivity, and returning to
 * MainActivity posts events carrying the seconds spent away.
 */
package com.common.game

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import com.base.BaseSdk
import com.base.channel.ChannelConfig
import com.base.channel.ChannelInfo
import com.base.imageloader.ImageLoaderManager
import com.base.imageloader.core.ImageConfig
import com.base.net.HttpClient
import com.base.util.CommonParams
import com.base.util.HandlerUtils
import com.base.util.ProcessUtils
import com.base.util.ServerConfig
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.common.game.ui.activity.MainActivity
import com.common.game.ui.activity.OutSplashActivity
import com.common.game.utils.AppPreInit
import com.common.game.utils.LocalStorage
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.utils.TbsLog
import com.obraren.game.data.HeaderProvider
import com.obraren.game.net.NetConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import unnamed.ApiUrls
import unnamed.Logger
import unnamed.MainEvent
import unnamed.TrackReporter

class App : Application() {
    companion object {
        /**
         * Assigned in attachBaseContext before any other setup, so it holds the running instance
         * for the rest of the process; reading it before that throws because it is lateinit.
         */
        lateinit var app: App
            private set
    }

    /**
     * True while at least one activity of the main process is started; it changes only through
     * setAdReady, so BaseSdk sees the same foreground state.
     */
    var adReady = false
        private set

    /**
     * Turning this off cancels a pending splash timer, makes shouldShowOutSplash return false, and
     * copies the same value into adEnabled.
     */
    var tickEnabled = true
        set(value) {
            field = value
            if (!value) {
                HandlerUtils.removeCallbacks(enableSplashRunnable)
            }
            adEnabled = value
        }

    private var adRestartPending = false

    var adEnabled = true

    /**
     * Every lifecycle callback body runs as a coroutine on this main-thread scope, so it executes
     * after the callback returns but in the order the callbacks were posted; the scope is never
     * cancelled.
     */
    private val appScope = CoroutineScope(Dispatchers.Main)

    /**
     * Wall-clock time at which the app went to the background with the screen unlocked, or 0 when
     * there is no stay to report.
     */
    private var resumeTime: Long = 0
    private val lifecycleCallbacks: ActivityLifecycleCallbacks =
        object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                currentActivityName = activity.localClassName
            }

            override fun onActivityStarted(activity: Activity) {
                // The started coroutine is queued before the resume coroutine of the same
                // activity, so a single visible activity reads activeCount as 1 when its resume
                // body runs.
                appScope.launch {
                    if (isMainProcess()) {
                        activeCount++
                        if (!adReady) {
                            setAdReady(true)
                        }
                    }
                }
            }

            override fun onActivityResumed(activity: Activity) {
                appScope.launch {
                    if (isMainProcess()) {
                        //启动开屏广告
                        if (shouldShowOutSplash(activity)) {
                            activity.startActivity(
                                Intent(
                                    activity,
                                    OutSplashActivity::class.java
                                )
                            )
                        } else {
                            // Returning before the ten-second timer fires cancels it, so that stay
                            // in the background never shows the splash.
                            HandlerUtils.removeCallbacks(enableSplashRunnable)
                        }
                        // Reset on every resume, so the splash opens at most once per stay in the
                        // background and the resume of OutSplashActivity itself cannot trigger
                        // another one.
                        outSplashReady = false
                        if (activeCount == 1) {
                            val localClassName = activity.localClassName
                            if (localClassName.contains("MainActivity")) {
                                // resumeTime is above zero only if the last move to the background
                                // happened with the screen unlocked; a background entered on a
                                // locked screen sends neither event.
                                if (resumeTime > 0) {
                                    // Posts event 5 and then event 6 with whole seconds spent
                                    // away: leaving at 1,000,000 ms and coming back at 1,025,400
                                    // ms gives 25,400 / 1000 = 25.
                                    EventBus.getDefault().post(
                                        MainEvent(
                                            5
                                        )
                                    )
                                    // 回到前台，发送在后台停留的秒数
                                    val stayTime =
                                        ((System.currentTimeMillis() - resumeTime) / 1000).toInt()

                                    // Cleared right after use, so a later resume of MainActivity
                                    // does not report the same stay again.
                                    resumeTime = 0L

                                    EventBus.getDefault()
                                        .post(
                                            MainEvent(
                                                6,
                                                stayTime
                                            )
                                        )
                                }
                            }
                        }
                    }
                }
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                appScope.launch {
                    if (isMainProcess()) {
                        // Only the main process changes the counter, matching the increment in
                        // onActivityStarted.
                        activeCount--
                        if (activeCount == 0 && adReady) {
                            // Reached when the last started activity stops: the app is marked as
                            // in the background and the splash timer restarts from zero.
                            setAdReady(false)
                            HandlerUtils.removeCallbacks(enableSplashRunnable)

                            // After 10,000 ms the runnable sets outSplashReady, so only a return
                            // at least ten seconds later can show the splash.
                            HandlerUtils.postDelayed(enableSplashRunnable, 10000L)

                            BaseSdk.onBackground()

                            // Reset first, so a move to the background while the screen is locked
                            // leaves no stay time to report.
                            resumeTime = 0L
                            //应用回到后台
                            if (!ScreenUtils.isScreenLock()) {
                                EventBus.getDefault()
                                    .post(MainEvent(5))
                                resumeTime = System.currentTimeMillis()
                            }
                        }
                    }
                    if (!adReady) {
                        adRestartPending = true
                    }
                }
            }

            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle
            ) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        }

    /**
     * Keeps BaseSdk's foreground state and adReady in step; the callbacks pass true on the first
     * start and false when the last activity stops.
     */
    private fun setAdReady(ready: Boolean) {
        BaseSdk.setForeground(ready)
        adReady = ready
    }

    /**
     * Number of started activities in the main process, raised on start and lowered on stop.
     */
    private var activeCount = 0
    private var outSplashReady = false
    private fun isMainProcess(): Boolean {
        return ProcessUtils.isMainProcess(this)
    }

    private var currentActivityName: String? = null

    /**
     * Posted from onActivityStopped with a ten-second delay, and removed on an early return or
     * when tickEnabled turns off.
     */
    private val enableSplashRunnable = Runnable { outSplashReady = true }
    var enabledFlag = false
    var gameResumed = false
    var ratio = 0.0

    /**
     * Runs before onCreate; the singleton and storage are set up here so the SDK is attached with
     * the stored token before any other setup.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        app = this
        // MMKV must be ready before LocalStorage reads the access token on the next lines.
        initMmkv()

        BaseSdk.attach(this)
        BaseSdk.setAccessToken(LocalStorage.getString("access_token"))

        // Only the main process runs AppPreInit; other processes get just the singleton, storage
        // and SDK attach.
        if (isMainProcess()) {
            AppPreInit.run()
        }
    }

    override fun onCreate() {
        super.onCreate()

        // A stored value of 0 or below means no first-launch time was recorded yet, so both
        // first-open times are written only on the first launch.
        if (LocalStorage.getFirstDayUserTime() <= 0L) {
            LocalStorage.setFirstDayUserTime(System.currentTimeMillis())
            LocalStorage.putLong("firstOpenAppTime", System.currentTimeMillis())
        }


        // Registered in every process, but the callbacks change activeCount and adReady only in
        // the main process.
        registerActivityLifecycleCallbacks(lifecycleCallbacks)

        // Has to run before any WebView is created in this process.
        setWebViewDataSuffix()

        if (isMainProcess()) {
            ChannelConfig.builder
                .withLauncherIconRes(R.mipmap.ic_launcher)
                .withAppName(getString(R.string.app_name))
                .withChannelId(ChannelInfo.getChannel())
                .withSdkVersionName("1.0.1")
                .withMainActivityClass(MainActivity::class.java)


            disableLog()

            initNetwork()
            BaseSdk.init(this)
            initX5()

            appScope.launch {
                disableLog()
                initImageLoader()
            }
            appScope.launch {
                // 延迟 13 秒后检查埋点是否已上传
                delay(13 * 1000L)
                // After 13 seconds the tracking record is uploaded only when neither the Jiguang
                // nor the launch flag is set, and both flags are marked before the upload starts.
                if (BaseSdk.isJiguangReported() || BaseSdk.isLaunchReported()) {
                    Logger.log(
                        "不上传埋点：" + "极光 " + BaseSdk.isJiguangReported() + " 》》正常启动 " + BaseSdk.isLaunchReported()
                    )
                } else {
                    Logger.log(
                        "上传埋点：" + "极光 " + BaseSdk.isJiguangReported() + " 》》正常启动" + BaseSdk.isLaunchReported()
                    )
                    BaseSdk.setJiguangReported(true)
                    BaseSdk.setLaunchReported(true)
                    TrackReporter.upload()
                }
            }
        }
    }


    private fun setWebViewDataSuffix() {
        // Since Android P, processes may not share a WebView data directory, so every non-main
        // process gets a directory suffixed with its own process name while the main process keeps
        // the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName: String = ProcessUtils.getProcessName(this)
            if (!ProcessUtils.isMainProcess(this)) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    private fun disableLog() {
        Logger.setEnabled(false)
    }

    private fun initX5() {
        // Sensitive APIs are turned off before the core check, so this also happens when the core
        // is already initialized.
        if (!ChannelInfo.allowSensitiveApi()) {
            QbSdk.disableSensitiveApi()
        }
        //关闭日志
        TbsLog.setWriteLogJIT(false)
        // An already initialized core skips both the settings and the init call below.
        if (QbSdk.isTbsCoreInited()) {
            //已初始化完成
            return
        }
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)
        QbSdk.initX5Environment(this, object : QbSdk.PreInitCallback {
            override fun onViewInitFinished(isX5: Boolean) {
                LogUtils.eTag("x5", "onViewInitFinished:$isX5")
            }

            override fun onCoreInitFinished() {
                LogUtils.eTag("x5", "onCoreInitFinished")
            }
        })
    }

    private fun initNetwork() {
        HttpClient.getInstance()
            .setup(applicationContext, false)
            .setBaseUrl(ApiUrls.baseUrl())
            .setTimeouts(30L, 30L, 30L)
        NetConfig.initialize(
            NetConfig.Builder()
                .host(ServerConfig.mainHost())
                .backupHost(ServerConfig.spareHost())
                .statHost(ServerConfig.mainHost())
                .debug(false)
                .headerProvider(object : HeaderProvider {
                    // Builds the common parameters as a JSONObject by serializing them with Gson
                    // and parsing the text back; returns null when the text is empty or cannot be
                    // parsed as an object.
                    override fun provide(): JSONObject? {
                        var jsonObject: JSONObject? = null
                        val json = CommonParams.buildParams()
                        val string = Gson().toJson(json)
                        if (!TextUtils.isEmpty(string)) {
                            try {
                                jsonObject = JSONObject(string)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        return jsonObject
                    }
                }),
            this
        )
    }

    private fun initMmkv() {
        // Migration runs on the IO dispatcher and is not awaited, so it finishes at some point
        // after attachBaseContext returns.
        val rootDir = MMKV.initialize(this)
        appScope.launch(Dispatchers.IO) {
            migrateSharedPreferences()
        }
        Log.i("mmkv_rootdir=", rootDir)
    }

    /**
     * 迁移sharedPreference
     */
    private fun migrateSharedPreferences() {
        // Copies each Boolean, Int, Long, Float or String entry of the old share_data file into
        // LocalStorage and then deletes it there, so a later run finds only entries it cannot
        // copy; entries with a null key or value are skipped and left in place.
        val sp: SharedPreferences =
            getSharedPreferences("share_data", MODE_PRIVATE) ?: return
        val all: Map<String?, *>? = sp.getAll()
        if (all == null || all.isEmpty()) {
            return
        }
        val entrySet: Set<Map.Entry<String?, *>> = all.entries
        for (entry in entrySet) {
            val key = entry.key
            val value: Any? = entry.value
            if (key == null || value == null) continue

            if (value is Boolean) {
                LocalStorage.putBoolean(key, value)
            } else if (value is Int) {
                LocalStorage.putInt(key, value)
            } else if (value is Long) {
                LocalStorage.putLong(key, value)
            } else if (value is Float) {
                LocalStorage.putFloat(key, value)
            } else if (value is String) {
                LocalStorage.putString(key, value)
            } else {
                // A string set has no LocalStorage type, so it stays in the old file.
                continue
            }
            // Removed only after the copy, so a run cut short leaves the value in the old file and
            // it is copied again next time.
            sp.edit().remove(key).apply()
        }
    }

    private fun initImageLoader() {
        ImageLoaderManager.configure(
            ImageConfig.Builder()
                .placeholder(R.drawable.bg_default_placeholder)
                .error(R.drawable.bg_default_placeholder)
                .build()
        ).setLogEnabled(false)
    }


    /**
     * Example: the last activity stopped, 12 seconds passed, and a logged-in user brings
     * MainActivity back with the splash neither blocked nor disabled; outSplashReady is true and
     * activeCount is 1, so this returns true. Returning after 6 seconds, or into OnePixelActivity,
     * BannerDialogActivity or OutSplashActivity itself, returns false.
     */
    private fun shouldShowOutSplash(activity: Activity?): Boolean {
        if (activity == null) return false
        val activityName = activity.localClassName
        return (isMainProcess() && !LocalStorage.isUserLogout() && !ChannelInfo.isSplashBlocked() && tickEnabled
                && outSplashReady &&
                activeCount == 1 && !activityName.contains("OnePixelActivity") && !activityName.contains(
            "BannerDialogActivity"
        )
                && !activityName.contains("OutSplashActivity"))
    }
}
