/*
 * Exercises AdManager, VideoAdSupport and FeedAdDisplaySupport on a plain Activity. Every JSON
 * string passed to the shared StatusCallback is parsed into the json list, so tests can read
 * statuses and fields in arrival order. Loads finish through the main looper, so each step calls
 * idle() before checking what arrived. AdWorker.setEcpm sets the ecpm a later load for that
 * position reports, while v1 and v2 report 100.0 before any is set.
 */
package com.common.game.ad

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.common.game.Backend
import com.common.game.utils.LocalStorage
import com.obraren.sceneadsdk.adcore.ad.listener.qingfang
import com.obraren.sceneadsdk.adcore.core.AdWorker
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Ads by position, video ads, feed ads, on the ad SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { Backend.server } // StatHelper flushes analytics to the API host
    }

    /**
     * JUnit makes a new instance for each test, so each test gets its own Activity and its own
     * json list.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val json = mutableListOf<JSONObject>()
    /**
     * Each status string is parsed as it arrives, and statuses() maps the parsed list to its
     * status ints in order.
     */
    private val callback = StatusCallback { json += JSONObject(it) }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun statuses() = json.map { it.getInt("status") }
    private fun pos(p: String) = JSONObject().put("position", p)

    @Test
    fun adManagerLoadsReplaysAnswersEcpmAndClears() {
        LocalStorage.setNeedUploadFirstVideoEcpm(false)
        val ads = AdManager(activity)
        var loaded = 0
        ads.setListener("am1", object : qingfang() { override fun onAdLoaded() { loaded++ } })
        // The first load finishes only after idle(). The second, for an already loaded position,
        // calls the listener again at once and keeps the same worker, so loaded reaches 2 without
        // another idle.
        ads.load("am1"); idle()
        val worker = ads.worker("am1")
        ads.load("am1")
        assertEquals(2, loaded)
        assertSame(worker, ads.worker("am1"))

        val answers = mutableListOf<String>()
        AdWorker.setEcpm("am2", 12.5)
        // Two asks for am2 and one for an empty position. The worker's 12.5 answers both am2
        // calls, the second without idling, and the empty position answers 0.0.
        ads.loadWithEcpm("am2") { answers += it }; idle()
        ads.loadWithEcpm("am2") { answers += it }
        ads.loadWithEcpm("") { answers += it }; idle()
        assertEquals(listOf(12.5, 12.5, 0.0), answers.map { JSONObject(it).getDouble("ecpm") })

        ads.load("am3") // still loading when cleared: a later load starts again
        ads.clear()
        // clear drops the loaded workers, so am1 is no longer loaded and am2 has no worker.
        assertFalse(ads.isLoaded("am1"))
        assertNull(ads.worker("am2"))
        ads.load("am3"); idle()
        assertTrue(ads.isLoaded("am3"))
    }

    @Test
    fun videoAdReportsStatusesWithTipsOverTheRewardVideo() {
        val video = VideoAdSupport(activity)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        video.loadAd(pos("v1"), callback); idle()
        // json[0] is the first callback, the load report, carrying ecpm 100.0.
        assertEquals(100.0, json[0].getDouble("ecpm"), 0.0)
        video.loadAd(pos("v1"), callback) // loaded, not shown yet: the ad stays showable
        video.showAd(pos("v1").put("bigTips", "<b>Go</b>"))
        // showAd adds one TextView per tip to the content view: the fixed tip first, then bigTips
        // with its markup removed.
        val tips = (0 until content.childCount).map { (content.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("看完视频即可领取奖励", "Go"), tips)
        // Idling runs the ad to its end, which removes both tips.
        idle()
        assertEquals(0, content.childCount)
        assertEquals(listOf(1, 4, 7, 9, 6), statuses())

        // An empty position ends with status 2.
        video.loadAd(pos(""), callback); idle()
        assertEquals(2, statuses().last())
    }

    @Test
    fun videoAdTakesOverThePreloadAndDestroyStopsAPostedShow() {
        val video = VideoAdSupport(activity)
        var answer = ""
        // prepare preloads v2 and answers through its lambda instead of the callback.
        video.prepare("v2") { answer = it }; idle()
        assertEquals(100.0, JSONObject(answer).getDouble("ecpm"), 0.0)
        AdWorker.setEcpm("v2", 7.0) // a second load would report 7.0
        // loadAd after prepare takes over the preloaded ad. It reports status 1 once, with the
        // prepared 100.0 rather than the 7.0 a fresh load would give.
        video.loadAd(pos("v2"), callback); idle()
        assertEquals(listOf(1), statuses())
        assertEquals(100.0, json[0].getDouble("ecpm"), 0.0)

        // showAd called from another thread is posted to the main looper. destroy runs before
        // idle, so the posted show never runs and no show statuses follow.
        Thread { video.showAd(pos("v2")) }.apply { start(); join() }
        video.destroy(); idle()
        assertEquals(listOf(1), statuses())
    }

    @Test
    fun feedAdLoadsHiddenReportsSizeAndIsPlacedAndRemoved() {
        val parent = FrameLayout(activity).also { activity.setContentView(it) }
        val feed = FeedAdDisplaySupport(parent, activity)
        // The feed box is added to parent at once but stays invisible until showAd.
        feed.loadAd(pos("f1").put("width", 300), callback)
        val box = parent.getChildAt(0)
        assertEquals(View.INVISIBLE, box.visibility)
        idle()
        assertEquals(listOf(1, 4, 9), statuses())
        assertEquals(300, json.last().getInt("width"))
        // For a requested width of 300 the ad reports a 300 by 150 box.
        assertEquals(150, json.last().getInt("height"))

        feed.showAd(pos("f1").put("x", 10).put("y", 20)); idle()
        assertEquals(View.VISIBLE, box.visibility)
        assertEquals(10f to 20f, box.x to box.y)
        feed.showAd(pos("f1").put("bottom", true)); idle()
        // With bottom set, y becomes the usable screen height minus the 150 box height.
        assertEquals((QMUIDisplayHelper.getUsefulScreenHeight(box) - 150).toFloat(), box.y)
        feed.removeAd(pos("f1"))
        assertEquals(0, parent.childCount)

        // A load still pending at destroy adds nothing. Its box is removed and no fourth report
        // arrives, so json keeps only the three reports from f1.
        feed.loadAd(pos("f2"), callback)
        feed.destroy(); idle()
        assertEquals(0, parent.childCount)
        assertEquals(3, json.size)
    }
}
