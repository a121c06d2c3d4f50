/*
 * Checks LocalStorage in the test's Robolectric app: default flags, two counters, a guide counter
 * that turns its guide off, and a gift-ad deadline set only once. It also checks that MmkvCache
 * instances are shared per id. Finally it checks that values in the share_data SharedPreferences
 * move into LocalStorage when App attaches, one value of each stored type.
 */
package com.common.game.utils

import android.app.Instrumentation
import com.common.game.App
import com.common.game.awaitMain
import com.obraren.game.utils.MmkvCache
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** LocalStorage's defaults, counters and deadline persist; old prefs are migrated. */
@RunWith(RobolectricTestRunner::class)
class LocalStorageTest {
    private val s = LocalStorage

    @Test
    fun defaultsCountersAndDeadlinePersist() {
        assertTrue(s.isFirstCallComplete() && s.isNeedUploadFirstVideoEcpm())
        assertFalse(s.isShowWallpaperRingGuide() || s.isNeedTaskCenterGuide() || s.isShowPageScrollGuide())
        assertEquals(1, s.getThemeFirstPage())

        s.incrementOnrKeyFixCount(); s.incrementOnrKeyFixCount()
        assertEquals(2, s.getOnrKeyFixCount())
        // The second call, with -1, still leaves a count of 4, not -1.
        s.setStrongPermissionDialogShow(3); s.setStrongPermissionDialogShow(-1)
        assertEquals(4, s.getStrongPermissionDialogShow())
        assertTrue(s.shouldShowVideoScrollPageGuide())
        // Two increments are enough to turn the guide off.
        s.incrementShowVideoScrollPageGuide(); s.incrementShowVideoScrollPageGuide()
        assertFalse(s.shouldShowVideoScrollPageGuide())

        assertFalse(s.isGiftAdSuppressed())
        s.suppressGiftAd()
        val deadline = s.getLong("key_new_user_no_show_giftad_time")
        assertTrue(s.isGiftAdSuppressed())
        // The deadline lies about three hours ahead, give or take one second.
        assertEquals(3 * 3600_000.0, (deadline - System.currentTimeMillis()).toDouble(), 1000.0)
        // A second call 5 ms later keeps the first deadline, so the suppression is not extended.
        Thread.sleep(5); s.suppressGiftAd()
        assertEquals(deadline, s.getLong("key_new_user_no_show_giftad_time"))

        MmkvCache.getInstance(App.app, "tB_cache").encode("k", 5)
        assertSame(MmkvCache.getInstance(App.app, "tB_cache"), MmkvCache.getInstance(App.app, "tB_cache"))
        // A value written through MmkvCache is read back through MMKV with the same id.
        assertEquals(5, MMKV.mmkvWithID("tB_cache").decodeInt("k", 0))
    }

    @Test
    fun appStartMigratesSharedPreferences() {
        val sp = App.app.getSharedPreferences("share_data", 0)
        sp.edit().putString("m_s", "v").putInt("m_i", 7).putLong("m_l", 8L)
            .putBoolean("m_b", true).putFloat("m_f", 1.5f).commit()
        // Android's own path: make the App and attach it, which runs attachBaseContext.
        Instrumentation.newApplication(App::class.java, App.app.baseContext)
        // The migration may end after attach returns, so the test waits until the old prefs are
        // empty before reading each type back.
        assertTrue(awaitMain { sp.all.isEmpty() })
        assertEquals("v", s.getString("m_s"))
        assertEquals(7, s.getInt("m_i"))
        assertEquals(8L, s.getLong("m_l"))
        assertTrue(s.getBoolean("m_b"))
        assertEquals(1.5f, s.getFloat("m_f"))
    }
}
