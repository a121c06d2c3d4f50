package com.obraren.game.utils

import android.content.Intent
import android.os.Looper
import com.base.channel.ChannelConfig
import com.common.game.App
import com.common.game.R
import com.common.game.resetFileProvider
import com.common.game.utils.ApkInstaller
import com.common.game.utils.LocalStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AdPositionConfig
import java.io.File

/** The helpers' rules. */
@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val app = App.app

    @Test
    fun dimenUtilsScales() {
        assertEquals(100, DimenUtils.scaleSize(30, 200, 60))
        assertEquals(100, DimenUtils.scaleValue(30, 60, 200))
        assertEquals(Int.MAX_VALUE, DimenUtils.scaleSize(5, 200, 0))
        assertEquals(0, DimenUtils.scaleValue(0, 0, 200))
    }

    @Test
    fun apkInstallerHandsTheApkToTheInstaller() {
        resetFileProvider()
        val apk = File(app.filesDir, "dl/game.apk").apply { parentFile!!.mkdirs(); writeText("apk") }
        ApkInstaller.installApk(apk.path, app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("content://com.common.game.fileprovider/files/dl/game.apk", intent.data.toString())
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    @Test
    fun configsPackageInfoAndMainThread() {
        val saved = AdPositionConfig.configJson
        AdPositionConfig.configJson = """{"20":"2001","21":""}"""
        assertEquals(listOf("2001", "d", "d"), listOf("20", "21", "10001").map { AdPositionConfig.getPosition(it, "d") })
        AdPositionConfig.configJson = saved

        ChannelConfig.builder.withAppName("Game").withChannelId("ch7")
        assertEquals("Game" to "ch7", ChannelConfig.appName to LocalStorage.getChannelId())

        assertEquals("1.0.1", PackageUtils.versionName(app))
        assertEquals(app.getString(R.string.app_name), PackageUtils.appName(app, app.packageName))
        assertEquals("", PackageUtils.appName(app, "no.such.app"))

        var ranOn: Thread? = null
        Thread { MainThreadUtils.runOnUi { ranOn = Thread.currentThread() } }.apply { start(); join() }
        assertNull(ranOn)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(Looper.getMainLooper().thread, ranOn)
    }
}
