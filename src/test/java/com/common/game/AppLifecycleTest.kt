package com.common.game

import android.app.KeyguardManager
import android.content.Intent
import android.os.Looper
import com.base.channel.ChannelState
import com.common.game.ui.activity.MainActivity
import com.common.game.ui.activity.OutSplashActivity
import com.common.game.utils.LocalStorage
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import unnamed.MainEvent

/** App's lifecycle callbacks on leaving and coming back to MainActivity. */
@RunWith(RobolectricTestRunner::class)
class AppLifecycleTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            Backend.server
        }
    }

    private val c = Robolectric.buildActivity(MainActivity::class.java)

    @After
    fun cleanUp() {
        c.pause().stop().destroy()
    }

    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * Leaves for [seconds] of looper time ([wallMs] of real time, which the stay time is counted
     * in), comes back; the MainEvents posted and the activity started.
     */
    private fun ActivityController<MainActivity>.away(seconds: Long, wallMs: Long = 0): Pair<List<MainEvent>, Intent?> {
        val log = EventLog()
        pause().stop()
        looper.idleFor(Duration.ofSeconds(seconds))
        Thread.sleep(wallMs)
        restart().resume()
        looper.idle()
        log.close()
        return log.events to shadowOf(App.app).nextStartedActivity
    }

    @Test
    fun backgroundAndReturn() {
        LocalStorage.setFirstLaunch(false)
        LocalStorage.setUserLogout(false)
        ChannelState.isAuditMode = true
        c.setup()
        assertTrue(awaitMain { !ChannelState.isAuditMode && c.get().binding.svMainStart.visibility == 8 })
        // The update check, run when the start view closes, must not outlive the test.
        assertTrue(awaitMain { ShadowDialog.getShownDialogs().size == 1 })
        shadowOf(App.app).clearNextStartedActivities()

        val (events, splash) = c.away(11, 1_100)
        // MainEvent(5) on leaving; on return 5 again, then 6 with the seconds away.
        assertEquals(listOf(5, 5, 6), events.map { it.type })
        assertTrue(events[2].data as Int >= 1)
        assertEquals(OutSplashActivity::class.java.name, splash?.component?.className)
        // A pause inside the app is no return: nothing is posted again.
        val log = EventLog()
        c.pause().resume()
        looper.idle()
        log.close()
        assertEquals(emptyList<MainEvent>(), log.events)

        assertNull(c.away(5).second)
        ChannelState.isAuditMode = true
        assertNull(c.away(11).second)
        ChannelState.isAuditMode = false
        LocalStorage.setUserLogout(true)
        assertNull(c.away(11).second)
        LocalStorage.setUserLogout(false)
        App.app.tickEnabled = false
        assertNull(c.away(11).second)
        App.app.tickEnabled = true
        // With the screen locked nothing is posted, but the splash still shows.
        shadowOf(App.app.getSystemService(KeyguardManager::class.java)).setinRestrictedInputMode(true)
        val (locked, lockedSplash) = c.away(11)
        assertEquals(emptyList<MainEvent>(), locked)
        assertEquals(OutSplashActivity::class.java.name, lockedSplash?.component?.className)
    }
}
