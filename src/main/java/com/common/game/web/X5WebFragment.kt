package com.common.game.web

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.ViewGroup
import com.base.dsbridge.BridgeHost
import com.common.game.App
import com.common.game.R
import org.greenrobot.eventbus.EventBus
import unnamed.MainEvent
import wendu.dsbridgex5.CompletionHandler
import wendu.dsbridgex5.DWebView

/**
 * Holds the game page in a DSBridge web view: the page calls JsApi, and the app calls the page's
 * handlers through callPage. Feed ads lie over the page in feed_ad_container.
 */
class X5WebFragment : BaseX5WebFragment(R.layout.fragment_x5_web), BridgeHost {

    private var webView: DWebView? = null
    private var jsApi: JsApi? = null

    /** A url asked for before the view exists, loaded in init. */
    private var pendingUrl: String? = null

    private var backEnabled = false
    private var resumePauseEnabled = false

    override fun init() {
        val web = requireView().findViewById<DWebView>(R.id.web_view)
        web.settings.javaScriptEnabled = true
        jsApi = JsApi(this).also { web.addJavascriptObject(it, null) }
        webView = web
        pendingUrl?.let { web.loadUrl(it) }
        pendingUrl = null
    }

    override fun onDestroyView() {
        jsApi?.destroy()
        jsApi = null
        super.onDestroyView()
    }

    fun loadUrl(url: String) {
        val web = webView
        if (web == null) pendingUrl = url else web.loadUrl(url)
    }

    /** Calls the page's handler [method] with [args]. */
    fun callPage(method: String, vararg args: Any) {
        webView?.callHandler(method, arrayOf(*args))
    }

    /** Back goes to the page once it has asked for it (enableOnBackpressed). */
    override fun onBackPressed(): Boolean {
        if (!backEnabled) return false
        callPage("onBackPressed")
        return true
    }

    override fun onResume() {
        super.onResume()
        if (resumePauseEnabled) callPage("onResume")
    }

    override fun onPause() {
        super.onPause()
        if (resumePauseEnabled) callPage("onPause")
    }

    override fun replayGameMusic() = callPage("replayGameMusic")

    override fun pauseGameMusic() = callPage("pauseGameMusic")

    fun trackExitPage() = callPage("trackExitPage")

    fun updateCashOutData() = callPage("updateCashOutData")

    fun trackMoveToForeground(seconds: Int) = callPage("trackMoveToForeground", seconds)

    override val contextInstance: Context
        get() = context ?: App.app

    override val activityInstance: Activity?
        get() = activity

    override val feedAdContainer: ViewGroup?
        get() = view?.findViewById(R.id.feed_ad_container)

    override fun isActivityRunning(): Boolean {
        val a = activity ?: return false
        return isAdded && !a.isFinishing && !a.isDestroyed
    }

    override fun enableOnBackPressed(enable: Boolean) {
        backEnabled = enable
    }

    override fun enableOnResumeOnPause(enable: Boolean) {
        resumePauseEnabled = enable
    }

    override fun reload() {
        webView?.reload()
    }

    override fun close() {
        activity?.finish()
    }

    override fun showNoNetworkDialog() {
        AlertDialog.Builder(activity ?: return)
            .setMessage("网络连接失败，请检查网络后重试")
            .setPositiveButton("重试") { _, _ -> reload() }
            .show()
    }

    /** The page's game has launched: MainActivity takes it as loaded (MainEvent 1), as at gameBegin. */
    override fun finishCocosLaunch() {
        EventBus.getDefault().post(MainEvent(1))
    }

    /** The game has begun: MainActivity takes it as loaded (MainEvent 1). */
    override fun gameBegin() {
        EventBus.getDefault().post(MainEvent(1))
    }

    /** The app has no anti-addiction page of its own, so the page always passes. */
    override fun checkAntiAddictionPage(callback: CompletionHandler<String>) {
        callback.complete("{\"pass\":true}")
    }
}
