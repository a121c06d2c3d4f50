/*
 * Drives the JsApi object that the game fragment's DWebView holds, calling its methods as the page
 * would and checking answers, stored state and calls back into the page. start() gives each test a
 * new MainActivity past the privacy dialog, and end() destroys it. Asynchronous methods answer
 * through an Answers handler. call() runs one such method and returns its first answer once
 * awaitMain sees it. web.handlerCalls lists what native code called in the page, each as a name
 * with its argument list.
 */
package com.common.game.web

import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import com.base.BaseSdk
import com.common.game.Backend
import com.common.game.EventLog
import com.common.game.R
import com.common.game.awaitMain
import com.common.game.ui.activity.MainActivity
import com.common.game.utils.LocalStorage
import com.umeng.socialize.UMShareAPI
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import unnamed.ApiEndpoints
import unnamed.MainEvent
import unnamed.TrackingKeys
import wendu.dsbridgex5.CompletionHandler
import wendu.dsbridgex5.DWebView

/** The page's bridge calls, through the JsApi that X5WebFragment registers in MainActivity. */
@RunWith(RobolectricTestRunner::class)
class JsApiTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            Backend.server
        }
    }

    /** What the bridge answers the page through one completion handler. */
    private class Answers : CompletionHandler<String> {
        /**
         * A copy-on-write list, so reads from awaitMain do not clash with adds from other threads.
         */
        val got = CopyOnWriteArrayList<String>()
        override fun complete(value: String) {
            got.add(value)
        }
    }

    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var web: DWebView
    private lateinit var api: JsApi

    @Before
    fun start() {
        // Not a first launch, so no privacy dialog stands before the fragment's web view.
        LocalStorage.setFirstLaunch(false)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        web = activity.mGameFragment.requireView().findViewById(R.id.web_view)
        // The object registered under the default null namespace, which must be the JsApi.
        api = web.getJavascriptObject(null) as JsApi
    }

    /** Ends the activity's coroutines (the update check), which would fail once the test's app is gone. */
    @After
    fun end() {
        controller.pause().stop().destroy()
    }

    private fun js(s: String) = JSONObject(s)

    /**
     * Fails the test if no answer comes within awaitMain's 10 s, and ignores any answers after the
     * first.
     */
    private fun call(f: (Answers) -> Unit) = Answers().also { a -> f(a); assertTrue(awaitMain { a.got.isNotEmpty() }) }.got[0]

    private fun status(s: String) = JSONObject(s).getInt("status")

    @Test
    fun adsReportTheirStatusesAndFeedAdsArePlaced() {
        val video = Answers()
        // Every status report for position 21 comes through this load's handler, including those
        // caused by the later showAd.
        api.loadAdSdk(js("""{"position":"21"}"""), video)
        assertTrue(awaitMain { video.got.isNotEmpty() })
        api.showAd(js("""{"position":"21"}"""))
        assertTrue(awaitMain { video.got.size == 5 })
        assertEquals(listOf(1, 4, 7, 9, 6), video.got.map(::status))
        // A load with no position answers status 2.
        assertEquals(2, status(call { api.loadAdSdk(JSONObject(), it) }))

        val feed = Answers()
        api.loadAdView(js("""{"position":"20","width":300}"""), feed)
        // Waits for status 9, the report that carries the box size, while the first report is
        // status 1.
        assertTrue(awaitMain { feed.got.any { status(it) == 9 } })
        assertEquals(1, status(feed.got[0]))
        val size = JSONObject(feed.got.last())
        assertEquals(300, size.getInt("width"))
        assertTrue(size.getInt("height") > 0)
        api.showAdView(js("""{"position":"20","x":10,"y":40}"""))
        val box = activity.mGameFragment.feedAdContainer!!.getChildAt(0)
        // showAdView moves the box through the main looper, so its x and y are awaited.
        assertTrue(awaitMain { box.x == 10f && box.y == 40f })
        assertEquals(View.VISIBLE, box.visibility)
        val container = activity.mGameFragment.feedAdContainer!!
        removePage()
        assertEquals(0, container.childCount) // the page's ads went with it
    }

    /**
     * commitNow removes the fragment at once, so its effects show on the next line.
     */
    private fun removePage() = activity.supportFragmentManager.beginTransaction().remove(activity.mGameFragment).commitNow()

    @Test
    fun pageControlReachesTheActivity() {
        val events = EventLog()
        // gameBegin and finishCocosLaunch each post MainEvent(1).
        api.gameBegin(JSONObject())
        api.finishCocosLaunch(JSONObject())
        events.close()
        assertEquals(listOf(MainEvent(1), MainEvent(1)), events.events)

        api.enableOnBackpressed(JSONObject())
        // With no enable key the fragment does not take back presses.
        assertFalse(activity.mGameFragment.onBackPressed())
        api.enableOnBackpressed(js("""{"enable":true}"""))
        activity.onBackPressed()
        // Once enabled, a back press goes to the page as onBackPressed and the activity stays
        // open.
        assertTrue(web.handlerCalls.contains("onBackPressed([])"))
        assertFalse(activity.isFinishing)
        api.close(JSONObject())
        // close finishes the activity later, so isFinishing is awaited.
        assertTrue(awaitMain { activity.isFinishing })
    }

    @Test
    fun storageAndUserState() {
        api.saveSpData(js("""{"key":"level","value":"7"}"""))
        assertEquals("7", api.getSpData(js("""{"key":"level"}""")))
        // A missing key reads as an empty string.
        assertEquals("", api.getSpData(js("""{"key":"missing"}""")))

        LocalStorage.putString("access_token", "t1")
        BaseSdk.setAccessToken("t1")
        // logout clears the token in both LocalStorage and BaseSdk and sets the logout flag.
        api.logout(JSONObject())
        assertTrue(LocalStorage.isUserLogout())
        assertEquals("", LocalStorage.getString("access_token"))
        assertEquals("", BaseSdk.getAccessToken())

        assertEquals(TrackingKeys.newUserType, api.getEightUserType(JSONObject()))
        // A first-day time nine days back turns the new user type into the old one.
        LocalStorage.setFirstDayUserTime(System.currentTimeMillis() - 9 * 24 * 3600_000L)
        assertEquals(TrackingKeys.oldUserType, api.getEightUserType(JSONObject()))
    }

    @Test
    fun bindKeepsTheBackendTokenAndFailsWithoutProfile() {
        UMShareAPI.setProfile(null)
        // With no profile, bind answers code -1.
        assertEquals(-1, JSONObject(call { api.bind(JSONObject(), it) }).getInt("code"))

        UMShareAPI.setProfile(mapOf("unionid" to "u1", "openid" to "o1", "name" to "Ann"))
        val answer = JSONObject(call { api.bind(JSONObject(), it) })
        // Cleared at once so the profile does not carry into other tests.
        UMShareAPI.setProfile(null)
        // The token sits in the body's data object, and the same token must now be held by
        // LocalStorage and BaseSdk.
        val token = JSONObject(answer.getString("body")).getJSONObject("data").getString("token")
        assertTrue(token.isNotEmpty())
        assertEquals(token, LocalStorage.getString("access_token"))
        assertEquals(token, BaseSdk.getAccessToken())
    }

    @Test
    fun backendCallsAnswerThePage() {
        val conf = call { api.postHttp(js("""{"url":"${ApiEndpoints.confListPath}","param":{"keyList":["withdrawSwitch"]}}"""), it) }
        val data = JSONObject(JSONObject(conf).getString("body")).getJSONObject("data")
        assertEquals("1", data.getString("withdrawSwitch"))
        // Only the keys in keyList come back, so shareTitle is absent.
        assertFalse(data.has("shareTitle"))

        fun bound(aliUserId: String): Boolean {
            call { api.bindAliPay(js("""{"aliUserId":"$aliUserId"}"""), it) }
            return JSONObject(call { api.isAliPayBind(JSONObject(), it) }).getBoolean("bind")
        }
        // Binding an empty id leaves the account unbound, while a real id binds it, and the plain
        // isAliPayBind then agrees.
        assertFalse(bound(""))
        assertTrue(bound("a1"))
        assertTrue(api.isAliPayBind(JSONObject()))
    }

    @Test
    fun deviceFacts() {
        val cm = activity.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // Marks the active network as Wi-Fi for both the plain and the asynchronous
        // getNetworkState.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        assertEquals("wifi", api.getNetworkState(JSONObject()))
        assertEquals("wifi", call { api.getNetworkState(JSONObject(), it) })
        // With no active network info the state becomes none.
        shadowOf(cm).setActiveNetworkInfo(null)
        assertEquals("none", api.getNetworkState(JSONObject()))

        assertTrue(api.getStatusBarHeight(JSONObject()) > 0)
        assertEquals(0, api.getNotchHeight(JSONObject()))

        api.copyToClipboard(js("""{"text":"code 42"}"""))
        assertEquals("code 42", api.getClipboardText(JSONObject()))

        assertFalse(api.isAliPayInstall(JSONObject()))
        // Installing that package id turns isAliPayInstall true.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.eg.android.AlipayGphone" })
        assertTrue(api.isAliPayInstall(JSONObject()))
    }

    @Test
    fun triggerBehaviorReachesThePageThroughMainActivity() {
        api.triggerBehavior(js("""{"type":4}"""))
        api.triggerBehavior(js("""{"type":6,"params":12}"""))
        // triggerBehavior reaches the page through MainActivity's main-looper work, so the looper
        // is idled first. Type 4 gives updateCashOutData([]), and type 6 with params 12 gives
        // trackMoveToForeground([12]).
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(web.handlerCalls.containsAll(listOf("updateCashOutData([])", "trackMoveToForeground([12])")))
    }

    @Test
    fun downloadFileAnswersTheSavedPath() {
        // The answer is the saved file's path, read back to check its content.
        val path = call { api.downloadFile(js("""{"url":"${Backend.server.url()}/download/x.apk"}"""), it) }
        assertTrue(File(path).readText().startsWith("stand-in apk"))
        // A download that does not exist answers an empty path.
        assertEquals("", call { api.downloadFile(js("""{"url":"${Backend.server.url()}/download/none"}"""), it) })
        // With the game fragment removed, downloadFile still answers with a saved file.
        removePage()
        assertTrue(File(call { api.downloadFile(js("""{"url":"${Backend.server.url()}/download/y.apk"}"""), it) }).exists())
    }
}
