/*
 * Hosts the game's web fragment and drives startup. Base-class hooks report policy, attribution
 * and audit progress, and the view model's needGoHome flag then calls showPage, which either shows
 * the start view with its splash ad or loads the game page and closes the start view itself. Music
 * state (loaded, paused, playing, start view finished, replay pending) lives in MainViewModel, so
 * lifecycle methods, EventBus events and the start-view callback can each decide whether to pause
 * or replay. EventBus registration spans beforeContentView to onDestroy. Every back press or
 * finish passes through a once-a-day install prompt before the activity really closes.
 */
package com.common.game.ui.activity

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModelProvider
import com.base.AppState
import com.base.channel.ChannelActivity
import com.base.channel.ChannelState
import com.base.ext.takeIfAlive
import com.base.net.HttpManager
import com.base.util.DateTimeUtils
import com.base.util.H5LoadConfig
import com.base.util.MD5Util
import com.blankj.utilcode.util.BarUtils
import com.common.game.App
import com.common.game.R
import com.common.game.common.SensorsTracker
import com.common.game.databinding.ActivityMainGameBinding
import com.common.game.ui.dialog.DMDialog
import com.common.game.ui.widget.StartView
import com.common.game.update.AppUpdateManager
import com.common.game.utils.LocalStorage
import com.common.game.vm.MainViewModel
import com.common.game.web.X5WebFragment
import com.umeng.socialize.UMShareAPI
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk
import com.obraren.sceneadsdk.encode.EncodeUtils
import com.obraren.sceneadsdk.gdtcore.apk.GdtApkType
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import unnamed.ApiEndpoints
import unnamed.Logger
import unnamed.MainEvent
import unnamed.StartupTimes

class MainActivity: ChannelActivity<ActivityMainGameBinding>(R.layout.activity_main_game),
    View.OnLongClickListener, StartView.FinishStartViewCallback {

    /**
     * Makes the parameterless showMainGamePage run once per activity instance, although both
     * startLoadPage and the skip-splash branch of showPage call it.
     */
    private var isPageLoad = false
    /**
     * Assigned in initView; the handlers for event types 4, 5 and 6 use it without checking
     * isAdded.
     */
    lateinit var mGameFragment: X5WebFragment
    private val TAG = "MainActivity"
    /**
     * Reads from binding on every access, so it only works once the binding exists.
     */
    private val sv_main_start get() = binding.svMainStart

    private val viewModel by lazy {
        ViewModelProvider(this).get(MainViewModel::class.java)
    }

    /**
     * Runs the MD5 comparison on Dispatchers.Default; URL loading and the skip-splash sequence
     * launch on it with Dispatchers.Main.
     */
    private val appScope = CoroutineScope(Dispatchers.Default)

    override fun beforeContentView() {
        // Registered before the content view is set so handleMainEvent can receive web events;
        // onDestroy undoes this.
        EventBus.getDefault().register(this)
        overridePendingTransition(0, 0)
        // 禁止下方虚拟按键
        hideVirtualButton()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // 统计个推点击通知
        uploadGeTuiSensor(intent)

        // 初始化Fragment
        mGameFragment = X5WebFragment()
        // commitAllowingStateLoss lets the add proceed even if state was already saved.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, mGameFragment)
            .commitAllowingStateLoss()

        // Defaults to true when the key is absent; showAd stores false, so a launch that never
        // reaches showAd still counts as a first entry next time.
        viewModel.setFirstInto(LocalStorage.getBoolean("isFirstInto", true))
        // Reset to false on every creation; event type 3 sets it true, which makes showAd pause
        // the music.
        viewModel.setJustShowStart(false)
        AppState.setJustShowStart(viewModel.isJustShowStart())
        SensorsTracker.trackPageView("启动页")
        SensorsTracker.trackPageEnter("启动页")

        setupDebugMode()

        // The argument is passed through EncodeUtils.qingying before it reaches the SDK's
        // signature check.
        SceneAdSdk.checkApkSignature(EncodeUtils.qingying("7D:EB:5A:54:3C:97:45:E9:62:7B:15:6F:08:E9:2B:FE:96:40:F4:FA:0C:F6:7C:F0:31:44:6E:CD:E0:62:F3:73"))
        notifyChannel()
        // Overwritten on every creation, while app_first_start_time below is written only on a
        // first entry.
        LocalStorage.putLong("app_start_time", System.currentTimeMillis())
        if (viewModel.isFirstInto()) {
            // 第一次进入
            LocalStorage.putLong("app_first_start_time", System.currentTimeMillis())
        }

        // Acts only when the flag turns true. It then shows the page and reports the audit wait,
        // e.g. start 1000 ms and done 1800 ms give time_cy 800.
        viewModel.getNeedGoHome().addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                val needGoHome = (sender as ObservableBoolean).get()
                if (needGoHome) {
                    showPage()
                    StartupTimes.recordAuditDoneTime(System.currentTimeMillis())
                    val result = JSONObject()
                    result.put("activity_status", "截止审核屏蔽接口完成")
                    result.put("time_cy", StartupTimes.auditDoneTime() - StartupTimes.auditStartTime())
                    SensorsTracker.trackEvent("need_time_cy", result)
                }
            }
        })

        viewModel.isBannerDialogEnabled().addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                val enabled = (sender as ObservableBoolean).get()
                if (enabled && !ChannelState.isAuditMode) {

                }
            }
        })
    }

    /**
     * setIntent makes later intent reads see the new intent rather than the launch one.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        uploadGeTuiSensor(intent)
    }

    fun uploadGeTuiSensor(intent: Intent?) {
        val title = intent?.getStringExtra("title")
        // TextUtils.isEmpty treats null as empty, so a null intent or a missing title extra tracks
        // nothing.
        if (!TextUtils.isEmpty(title)) {
            SensorsTracker.trackTimedEvent("用户由推送唤起并进入应用", title.toString(), System.currentTimeMillis())
        }
    }

    /**
     * Consumes every long click. Only the debug view opens the dialog, whose first action opens
     * the SDK debug page and whose second disables the view.
     */
    override fun onLongClick(v: View?): Boolean {
        if (v?.id == R.id.tv_debug_mode) {
            val dialog = DMDialog(
                this,
                View.OnClickListener {
                    SceneAdSdk.openDebugPage(this)
                },
                View.OnClickListener {
                    v.isEnabled = false
                })
            dialog.show()
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // While paused, replayGameMusic only records a pending replay, which onResume carries out.
        viewModel.setPaused(true)
        sv_main_start?.pause()
    }

    override fun onResume() {
        super.onResume()
        viewModel.setPaused(false)
        // gameResumed is raised only once event type 1 has marked the game loaded.
        if (viewModel.isGameLoaded()) {
            App.app.gameResumed = true
        }
        sv_main_start?.resume()
        // Hides the navigation bar again after 500 ms, in addition to the call right below.
        sv_main_start?.postDelayed({ BarUtils.setNavBarVisibility(this, false) }, 500)
        hideVirtualButton()
        if (viewModel.getNeedToReplayGameMusic()) {
            replayGameMusic()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideVirtualButton()
        }
    }

    /**
     * Order matters: the web fragment handles back first, then the install prompt may take over,
     * and only then does the default behaviour run.
     */
    override fun onBackPressed() {
        if (mGameFragment.isAdded) {
            if (mGameFragment.onBackPressed()) {
                return
            }
        }
        if (checkShowGdtInstallDialog()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Every finish call goes through the prompt. The prompt callbacks use realFinish, because
     * finish would run the check again, and with NO_APP no time is stored, so it would prompt
     * again.
     */
    override fun finish() {
        if (checkShowGdtInstallDialog()) {
            return
        }
        super.finish()
    }

    private fun realFinish() {
        super.finish()
    }

    /**
     * Returns true when control has passed to the SDK prompt; the activity then closes only from
     * its callbacks. Nothing is asked in audit mode or when the stored time falls today.
     */
    private fun checkShowGdtInstallDialog(): Boolean {
        //一天最多询问一次
        if (!DateTimeUtils.isToday(LocalStorage.getLong("sp_show_gdt_install_dialog_time"))
            && !ChannelState.isAuditMode
        ) {
            com.obraren.sceneadsdk.gdtcore.apk.qingfang.qingying(object : com.obraren.sceneadsdk.gdtcore.apk.qingying {
                override fun qingying(type: GdtApkType.Type) {
                    if (type != GdtApkType.Type.NO_APP) {
                        // With NO_APP the time is not stored, so the next finish on the same day
                        // asks again.
                        LocalStorage.putLong("sp_show_gdt_install_dialog_time", System.currentTimeMillis())
                    }
                    realFinish()
                }

                override fun qingfang(type: GdtApkType.Type) {
                    if (type != GdtApkType.Type.NO_APP) {
                        LocalStorage.putLong("sp_show_gdt_install_dialog_time", System.currentTimeMillis())
                    }
                    realFinish()
                }

            })
            return true
        }
        return false
    }

    private fun hideVirtualButton() {
        // Any exception from BarUtils is printed and ignored, so callers in lifecycle methods
        // never fail on it.
        try {
            BarUtils.setNavBarVisibility(this, false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On API 28 and above, lets the window extend into short-edge display cutouts.
     */
    private fun initDisplayCutout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = window.attributes
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attributes
        }
    }

    private fun notifyChannel() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        try {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelId = "1000"
            val channelName = "西瓜碰一碰"
            // Creates the channel only when id 1000 is absent, so the settings below apply on
            // first creation.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                val importance = NotificationManager.IMPORTANCE_HIGH
                val channel = NotificationChannel(channelId, channelName, importance)
                channel.setShowBadge(true)
                channel.description = "西瓜碰一碰通知"
                channel.enableLights(true)
                channel.enableVibration(true)
                channel.setShowBadge(true)
                channel.lightColor = Color.GREEN
                notificationManager.createNotificationChannel(channel)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun setupDebugMode() {
        binding.tvDebugMode.setOnLongClickListener(this)
    }


    private fun showAd() {
        // Also reached from event type 3, which may arrive while the activity is closing.
        if (isFinishing || isDestroyed) {
            return
        }
        // When the start view is re-shown over a running game, music is paused 100 ms later.
        if (viewModel.isJustShowStart()) {
            sv_main_start?.postDelayed({
                pauseGameMusic()
            }, 100)
        }
        // Event type 1 replays music only after this flag is set.
        viewModel.setReadyForFirstLoad(true)
        sv_main_start.setFirstInto(viewModel.isFirstInto())
        sv_main_start.visibility = View.VISIBLE
        sv_main_start.setFinishStartViewCallback(this)
        sv_main_start.start(this)
        if (viewModel.isFirstInto()) {
            LocalStorage.putBoolean("isFirstInto", false)
        }
    }

    override fun showSplashAd() {
        showAd()
    }

    override fun onAdLoaded() {
    }

    /**
     * 展示主游戏界面
     */
    private fun showMainGamePage() {
        if (isPageLoad) return
        isPageLoad = true
        // Skipping the check loads the remote URL outside audit mode. A failed request falls back
        // to the local asset.
        if (H5LoadConfig.skipMd5Check()) {
            showMainGamePage(false)
        } else {
            HttpManager.getInstance().request(ApiEndpoints.idiomUrl(), object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    showMainGamePage(true)
                }

                override fun onResponse(call: Call, response: Response) {
                    // Runs on Dispatchers.Default so the asset read and hashing stay off the main
                    // thread; use closes the response after the header is read.
                    appScope.launch {
                        // 线上页面与本地 index.html 的 MD5 一致时加载本地页面
                        val contentMd5 = response.use { it.headers["Content-Md5"] } ?: ""
                        // Newlines are removed because the local Base64 digest may contain them.
                        // The local page loads only when it equals the server's Content-Md5 header
                        // exactly.
                        val localMd5 = getLocalIndexMD5Base64().replace("\n", "")
                        Logger.info("Content-Md5：${contentMd5}，本地indexMD5：${localMd5}", "H5_CONNECT")
                        showMainGamePage(localMd5 == contentMd5)
                    }

                }
            })
        }
    }

    /**
     * 展示主游戏界面
     */
    fun showMainGamePage(isLoadLocalH5: Boolean) {
        // Switches to Main because loadUrl drives the web view. Audit mode always gets the audit
        // URL whatever isLoadLocalH5 says; otherwise the flag picks the bundled asset or the
        // remote page.
        appScope.launch(Dispatchers.Main) {
            val gameUrl =  if (!ChannelState.isAuditMode && isLoadLocalH5) {
                "file:///android_asset/web/index.html"
            } else if (ChannelState.isAuditMode) {
                ApiEndpoints.auditUrl()
            } else {
                ApiEndpoints.idiomUrl()
            }
            Logger.info("url：$gameUrl", "H5_CONNECT")
            mGameFragment.loadUrl(gameUrl)
        }
    }

    /**
     * Reads the whole bundled index.html into memory in 1024-byte chunks, then returns the Base64
     * MD5 of those bytes.
     */
    fun getLocalIndexMD5Base64(): String {
        val inputStream = assets.open("web/index.html")
        val byteArrayOutputStream = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var len = 0
        inputStream.use {
            // read returns -1 at end of stream, which ends the loop; zero-length reads write
            // nothing.
            do {
                len = inputStream.read(buffer)
                if (len > 0) {
                    byteArrayOutputStream.write(buffer, 0, len)
                }
            } while (len != -1)
        }
        byteArrayOutputStream.flush()
        return MD5Util.getFileMD5Base64(byteArrayOutputStream.toByteArray())
    }

    override fun goHomePage() {
        // The update check runs on Dispatchers.IO.
        launch(Dispatchers.IO) {
            //app升级检查
            AppUpdateManager.checkUpdate(this@MainActivity)
        }
    }

    fun showPage() {
        // Stops when takeIfAlive gives null for this activity.
        if (this.takeIfAlive() == null) return
        if (ChannelState.isSkipSplash()) {
            // Skipping the splash loads the game, waits 2 s, then closes the start view itself,
            // which also starts the update check.
            appScope.launch(Dispatchers.Main) {
                showMainGamePage()
                delay(2000)
                finishStartView()
            }
        }else {
            showSplashAd()
        }
        if (!ChannelState.isAuditMode) {
            // Permissions are requested only outside audit mode. The logout check and
            // system-config request below run on both paths.
            requestSplashPermission()
        }
        checkLogout()
        viewModel.postGetSystemConfig()
    }

    override fun updatePermissionStatus(isGranted: Boolean) {

    }

    /**
    * 开屏启动状态检查
    **/
    private fun checkLogout() {
        SceneAdSdk.checkAppUnusable(this, object : com.obraren.sceneadsdk.deviceActivate.operation.qingfang {
            override fun qingying() {
            }

            // The privacy-agreement change check runs only when the SDK reports the app as usable.
            override fun qingying(unusable: Boolean) {
                if (!unusable) {
                    SceneAdSdk.checkPrivacyAgreementVChange(this@MainActivity)
                }
            }
        })
    }

    override fun getChannelAfter() {
        // Reports attribution time the same way the audit callback does: done time minus start
        // time.
        StartupTimes.recordAttributionDoneTime(System.currentTimeMillis())
        val result = JSONObject()
        result.put("activity_status", "截止归因成功")
        result.put("time_cy", StartupTimes.attributionDoneTime() - StartupTimes.attributionStartTime())
        SensorsTracker.trackEvent("need_time_cy", result)

        viewModel.postSetDeviceInfo()
        // When a common filter is needed, the page is not shown here. Otherwise filtering and
        // audit mode are cleared before showPage, so the normal game URL loads.
        if (ChannelState.isNeedCommonFilter()) {
            // 先上报公共数据
            viewModel.postCommonFilter()
        } else {
            ChannelState.setFilterEnabled(false)
            ChannelState.isAuditMode = false
            showPage()
        }
    }

    override fun preCheckPolicyHandle() {
        // Records the launch time; this event carries no elapsed time.
        StartupTimes.recordLaunchTime(System.currentTimeMillis())
        val result = JSONObject()
        result.put("activity_status", "启动")
        SensorsTracker.trackEvent("need_time_cy", result)
    }

    override fun afterCheckPolicyHandle() {
        viewModel.postAdConfig()
    }

    override fun startLoadPage() {
        showMainGamePage()
    }

    override fun finishStartView() {
        // Must be set before any replay, since replayGameMusic returns while the start view is
        // unfinished.
        viewModel.setStartViewFinish(true)
        // Restarts music 500 ms after the start view closes, but only if the game already reported
        // loaded. Otherwise event type 1 starts it. replayGameMusic skips it if music is playing
        // by then.
        if (viewModel.isGameLoaded()) {
            sv_main_start?.postDelayed({ replayGameMusic() }, 500)
        }
        // Hides the start view, then begins the update check.
        sv_main_start?.visibility = View.GONE
        goHomePage()
    }

    private fun replayGameMusic() {
        // Does nothing when music is already playing, the start view is still open or the game has
        // not loaded.
        if (viewModel.isGameMusicPlaying() || !viewModel.isStartViewFinish() || !viewModel.isGameLoaded()) {
            return
        }
        if (viewModel.isPaused()) {
            // Leaves the replay to onResume.
            viewModel.setNeedToReplayGameMusic(true)
            return
        }
        // Flags change only when the fragment is attached, so a detached fragment leaves the
        // replay pending.
        if (mGameFragment.isAdded) {
            mGameFragment.replayGameMusic()
            viewModel.setGameMusicPlaying(true)
            viewModel.setNeedToReplayGameMusic(false)
        }
    }

    private fun pauseGameMusic() {
        // Stops when music is not playing, so repeated calls are harmless.
        if (!viewModel.isGameMusicPlaying()) {
            return
        }

        if (mGameFragment.isAdded) {
            mGameFragment.pauseGameMusic()
            viewModel.setGameMusicPlaying(false)
        }
    }

    /**
     * Delivered on the main thread; unknown event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleMainEvent(event: MainEvent?) {
        if (event == null) {
            return
        }
        when (event.type) {
            1 -> {
                viewModel.setGameLoaded(true)
                // A game that loads under the open start view has its music paused. Once the view
                // is closed, music replays only after showAd has set readyForFirstLoad.
                if (!viewModel.isStartViewFinish()) {
                    pauseGameMusic()
                } else if (!viewModel.isGameMusicPlaying() && viewModel.isReadyForFirstLoad()) {
                    replayGameMusic()
                }
                SensorsTracker.trackAction("成功进入游戏首页")
            }
            3 -> {
                // Re-shows the start view over the game and publishes the flag to AppState.
                viewModel.setJustShowStart(true)
                AppState.setJustShowStart(viewModel.isJustShowStart())
                showAd()
            }
            5 -> mGameFragment.trackExitPage()
            4 -> {
                // 刷新提现信息
                mGameFragment.updateCashOutData()
                Logger.debug("updateCashOut", TAG)
            }
            6 -> {
                // data must be an Int; any other value throws ClassCastException.
                val start = event.data as Int
                mGameFragment.trackMoveToForeground(start)
            }
        }
    }
}
