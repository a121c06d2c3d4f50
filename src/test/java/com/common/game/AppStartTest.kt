/*
 * Drives one full cold start under Robolectric. The companion starts the shared backend server
 * once for the class. The test then launches MainActivity, accepts the privacy dialog and pumps
 * the main looper with awaitMain until the web view has a URL and the start view is gone. An
 * EventLog registered before launch collects the MainEvents posted on the way. The asserts then
 * check the bundled page URL, audit mode off, the splash position answer and the first-launch flag
 * cleared.
 */
package com.common.game

import android.app.AlertDialog
import android.content.DialogInterface
import com.base.channel.ChannelState
import com.common.game.ui.activity.MainActivity
import com.common.game.utils.LocalStorage
import com.tencent.mmkv.MMKV
import com.tencent.smtt.sdk.QbSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import unnamed.AdPositionConfig
import wendu.dsbridgex5.DWebView

/**
 * The README's start command: the app starts against the backend stand-in,
 * MainActivity runs its start flow and the game page is loaded. Prints what the app did.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            // Reading the lazy property starts the server and sets the server.host system property
            // before any test in the class runs.
            Backend.server
        }
    }

    @Test
    fun appStartsAndLoadsTheGamePage() {
        val events = EventLog()
        println("App created: ${App.app.javaClass.name}, MMKV root ${MMKV.getRootDir()}, first open ${LocalStorage.getFirstDayUserTime()}")
        // App creation must already have stamped a first-open time and set up the X5 environment
        // before MainActivity exists.
        assertTrue(LocalStorage.getFirstDayUserTime() > 0)
        assertTrue(QbSdk.getIsInitX5Environment())

        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        println("MainActivity launched; privacy dialog shown")
        val policy = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The privacy dialog holds the start flow, so it is accepted before waiting on the page.
        policy.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val web = activity.mGameFragment.requireView().findViewById<DWebView>(R.id.web_view)
        // awaitMain gives up after 10 s and returns false, so a stalled start fails here rather
        // than in the later asserts.
        assertTrue(awaitMain { web.url != null && activity.isStartViewGone() })
        println("Looper run through its posted work")
        println("Web fragment loaded: ${web.url}")
        println("Audit mode: ${ChannelState.isAuditMode}; ad config: ${AdPositionConfig.configJson}")
        println("MainEvents seen: ${events.events}")
        // Unregistered from the global EventBus so later posts no longer reach this log.
        events.close()

        assertEquals("file:///android_asset/web/index.html", web.url)
        assertFalse(ChannelState.isAuditMode)
        assertEquals("1003", AdPositionConfig.getPosition(AdPositionConfig.splashAdPlace, ""))
        assertFalse(LocalStorage.isFirstLaunch())
        controller.pause().stop().destroy()
    }

    private fun MainActivity.isStartViewGone() = binding.svMainStart.visibility == android.view.View.GONE
}
