package com.common.game.ui.activity

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import backend.BackendServer
import com.base.channel.ChannelState
import com.common.game.App
import com.common.game.Backend
import com.common.game.R
import com.common.game.awaitMain
import com.common.game.common.SensorsTracker
import com.common.game.ui.dialog.DMDialog
import com.common.game.utils.LocalStorage
import com.common.game.web.JsApi
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.ApiEndpoints
import unnamed.MainEvent
import wendu.dsbridgex5.DWebView

/** Audit and skipped splash, music and page events (once after leave and return), back, the debug dialog and the channel. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            Backend.server
        }
    }

    private val looper get() = shadowOf(Looper.getMainLooper())
    private val bus get() = EventBus.getDefault()

    @Before
    fun freshProcess() {
        ChannelState.isAuditMode = true
        LocalStorage.putBoolean("isFirstInto", true)
    }

    private val built = mutableListOf<ActivityController<MainActivity>>()

    private fun build() = Robolectric.buildActivity(MainActivity::class.java).also { built += it }.setup()

    /** Destroyed, so events posted later stop at showAd. */
    @After
    fun cleanUp() {
        built.forEach { it.pause().stop().destroy() }
    }

    /** Waits for the update check to show its dialog, so it does not outlive the test. */
    private fun updateShown(n: Int) = assertTrue(awaitMain { ShadowDialog.getShownDialogs().size == n })

    /** Starts past the privacy dialog and waits until the page is loaded and the start view gone. */
    private fun start(): ActivityController<MainActivity> {
        LocalStorage.setFirstLaunch(false)
        val c = build()
        assertTrue(awaitMain { c.get().web.url != null && c.get().binding.svMainStart.visibility == 8 })
        return c
    }

    private val MainActivity.web get() = mGameFragment.requireView().findViewById<DWebView>(R.id.web_view)

    @Test
    fun auditAnswerLoadsAuditPageAndSkipsSplash() {
        @Suppress("UNCHECKED_CAST")
        val settings = BackendServer::class.java.getDeclaredField("settings")
            .apply { isAccessible = true }.get(Backend.server) as MutableMap<String, Any?>
        val normal = settings.put("commonFilter", mapOf("auditMode" to true))
        ChannelState.isAuditMode = false // only the filter's answer can turn it on
        val a = try { start().get() } finally { settings["commonFilter"] = normal }
        val web = a.web
        assertTrue(ChannelState.isAuditMode)
        assertNull(shadowOf(a).lastRequestedPermission) // no permission request in audit mode
        assertEquals(ApiEndpoints.auditUrl(), web.url)
        // Loaded while the start view is still up: no music until it closes (2000 ms) + 500 ms.
        bus.post(MainEvent(1))
        looper.idleFor(Duration.ofMillis(1900))
        assertEquals(emptyList<String>(), web.handlerCalls)
        looper.idleFor(Duration.ofMillis(600))
        assertEquals(listOf("replayGameMusic([])"), web.handlerCalls)
        updateShown(1) // the start view's close runs the update check
    }

    @Test
    fun musicHeldWhilePausedAndEventsReachPage() {
        val c = start()
        val a = c.get()
        updateShown(1)
        c.pause()
        a.handleMainEvent(MainEvent(1))
        a.handleMainEvent(MainEvent(2)) // a type nobody handles
        a.handleMainEvent(null)
        assertEquals(emptyList<String>(), a.web.handlerCalls)
        c.resume()
        a.handleMainEvent(MainEvent(3)) // the start view again: music paused 100 ms later
        looper.idleFor(Duration.ofMillis(100))
        updateShown(2)
        looper.idleFor(Duration.ofMillis(400)) // a first entry's start view closed at once: music back
        listOf(MainEvent(4), MainEvent(5), MainEvent(6, 12)).forEach(bus::post)
        assertEquals(
            listOf("replayGameMusic([])", "pauseGameMusic([])", "replayGameMusic([])", "updateCashOutData([])", "trackExitPage([])", "trackMoveToForeground([12])"),
            a.web.handlerCalls
        )
    }

    @Test
    fun backGoesToPageFirstThenExitFinishes() {
        val a = start().get()
        updateShown(1)
        assertNotNull(shadowOf(a).lastRequestedPermission) // asked outside audit mode
        val api = a.web.getJavascriptObject(null) as JsApi
        api.enableOnBackpressed(JSONObject("{\"enable\":true}"))
        a.onBackPressed()
        assertFalse(a.isFinishing)
        assertEquals("onBackPressed([])", a.web.handlerCalls.last())
        api.enableOnBackpressed(JSONObject()) // no "enable": back is the app's again
        a.onBackPressed()
        assertTrue(a.isFinishing)
        // The ad SDK found no APK (NO_APP), so no day stamp: the next exit asks again.
        assertEquals(0L, LocalStorage.getLong("sp_show_gdt_install_dialog_time"))
    }

    @Test
    fun pushOpenReachesAnalytics() {
        val seen = CopyOnWriteArrayList<String>()
        SensorsDataAPI.sharedInstance().setTrackEventCallBack { name, props -> seen.add(name + " " + props.optString("push_title")); true }
        LocalStorage.setFirstLaunch(true)
        built += Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("title", "签到提醒")).setup()
        try {
            assertTrue(awaitMain { "app_timed_event 签到提醒" in seen })
        } finally {
            SensorsDataAPI.sharedInstance().setTrackEventCallBack(null)
        }
    }

    @Test
    fun leftByBackAndOpenedAgainTracksGameBeginOnce() {
        val first = start()
        updateShown(1)
        first.pause().stop().destroy()
        built -= first
        assertFalse(bus.isRegistered(first.get())) // its dead page gets no more events
        val a = start().get()
        updateShown(2)
        val seen = CopyOnWriteArrayList<String>()
        SensorsDataAPI.sharedInstance().setTrackEventCallBack { _, props -> seen.add(props.optString("action")); true }
        try {
            (a.web.getJavascriptObject(null) as JsApi).gameBegin(JSONObject())
            SensorsTracker.trackAction("end") // tracked in order, so all before it are seen first
            assertTrue(awaitMain { "end" in seen })
        } finally {
            SensorsDataAPI.sharedInstance().setTrackEventCallBack(null)
        }
        assertEquals(1, seen.count { it == "成功进入游戏首页" })
    }

    @Test
    fun debugDialogOnLongPress() {
        LocalStorage.setFirstLaunch(true) // stays at the privacy dialog
        val a = build().get()
        val policy = ShadowDialog.getLatestDialog()
        assertTrue(a.onLongClick(a.binding.root))
        assertSame(policy, ShadowDialog.getLatestDialog())
        val tv = a.binding.tvDebugMode
        for (i in 0..1) {
            tv.performLongClick()
            val d = ShadowDialog.getLatestDialog() as DMDialog
            (d.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(i).performClick()
            assertFalse(d.isShowing)
            assertEquals(i == 0, tv.isEnabled) // open debug page keeps the view; disable turns it off
        }
    }

    @Test
    fun notificationChannelCreatedOnce() {
        LocalStorage.setFirstLaunch(true)
        val nm = App.app.getSystemService(NotificationManager::class.java)
        build()
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel("1000").importance)
        nm.createNotificationChannel(NotificationChannel("1000", "changed", NotificationManager.IMPORTANCE_LOW))
        build()
        assertEquals("changed", nm.getNotificationChannel("1000").name)
    }
}
