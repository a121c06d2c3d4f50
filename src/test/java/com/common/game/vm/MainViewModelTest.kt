/*
 * Checks MainViewModel's start requests and the page MainActivity loads, against the shared
 * backend server. The first test fires four requests and waits until each has changed the ad
 * config, audit flag, system config or device-info record. It then runs buildParams on four
 * threads at once. The second test starts another server whose settings point the online page at a
 * temp file. It swaps server.host to that server, then to a closed URL, between activity starts
 * and restores it in finally.
 */
package com.common.game.vm

import backend.BackendServer
import com.base.channel.ChannelState
import com.base.util.CommonParams
import com.common.game.Backend
import com.common.game.R
import com.common.game.awaitMain
import com.common.game.ui.activity.MainActivity
import com.common.game.utils.LocalStorage
import com.obraren.game.net.closedUrl
import com.obraren.game.net.kept
import java.io.File
import java.util.UUID
import java.util.concurrent.CyclicBarrier
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.AdPositionConfig
import unnamed.ApiEndpoints
import unnamed.StartupTimes
import wendu.dsbridgex5.DWebView

/** The start requests (MainViewModel) and the game page MainActivity picks, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MainViewModelTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            Backend.server
        }
    }

    @Test
    fun startRequestsKeepTheServerAnswers() {
        LocalStorage.setDeviceId(UUID.randomUUID().toString())
        // Reset to "{}" so the wait below can tell when the ad config answer has replaced it.
        AdPositionConfig.configJson = "{}"
        // Turned on so that only the common filter's answer can turn it off.
        ChannelState.isAuditMode = true
        val vm = MainViewModel()
        vm.postAdConfig()
        vm.postSetDeviceInfo()
        vm.postCommonFilter()
        vm.postGetSystemConfig()
        assertTrue(awaitMain {
            vm.getNeedGoHome().get() && vm.systemConfig != null && AdPositionConfig.configJson != "{}" &&
                kept(ApiEndpoints.setDeviceInfoPath).isNotEmpty()
        })
        assertFalse(ChannelState.isAuditMode)
        assertTrue(StartupTimes.auditStartTime() > 0)
        assertEquals("1002", AdPositionConfig.getPosition(AdPositionConfig.typeCode20, ""))
        assertEquals("1", vm.systemConfig!!["withdrawSwitch"])

        // The start requests of a fresh install build their params at once: one device to the backend.
        LocalStorage.setDeviceId("")
        // The barrier releases all four threads together, so buildParams runs concurrently with no
        // device id stored. All four must answer one id, the one LocalStorage then holds.
        val gate = CyclicBarrier(4)
        val pool = Executors.newFixedThreadPool(4)
        val ids = (1..4).map { pool.submit<Any> { gate.await(); CommonParams.buildParams()["deviceId"] } }.map { it.get() }
        pool.shutdown()
        assertEquals(setOf(LocalStorage.getDeviceId()), ids.toSet())
    }

    @Test
    fun onlinePageWhenItsMd5DiffersBundledWhenTheRequestFails() {
        // The temp page's content differs from the bundled asset, so its md5 differs and the
        // online page is picked.
        val page = File.createTempFile("page", ".html").apply { writeText("<html>online</html>") }
        val settings = File.createTempFile("settings", ".json")
        // Copies the shared settings with the bundled page path replaced by the temp page's path.
        settings.writeText(File("stubs/backend/settings.json").readText().replace("src/main/assets/web/index.html", page.path))
        val other = BackendServer.start(0, settings.path)
        val host = System.getProperty("server.host")
        // Skips the privacy dialog so MainActivity goes straight to loading a page.
        LocalStorage.setFirstLaunch(false)
        try {
            System.setProperty("server.host", other.url())
            assertTrue(startGame().startsWith(other.url() + "/game/"))
            // A closed URL makes the page request fail, and the activity falls back to the bundled
            // asset.
            System.setProperty("server.host", closedUrl())
            assertEquals("file:///android_asset/web/index.html", startGame())
        } finally {
            // Restored so later tests in the JVM reach the shared server again.
            System.setProperty("server.host", host)
            other.stop()
        }
    }

    /** Starts MainActivity and answers the page it loads; destroyed after, so its update check ends with the test. */
    private fun startGame(): String {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val web = controller.get().mGameFragment.requireView().findViewById<DWebView>(R.id.web_view)
        // Only the URL is awaited; the start view may still be showing.
        assertTrue(awaitMain { web.url != null })
        controller.pause().stop().destroy()
        return web.url
    }
}
