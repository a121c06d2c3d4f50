/*
 * Base fragment for game web pages. On creation it chooses between the system WebView and the X5
 * core, then runs the subclass's init once the view exists. It also forwards lifecycle and
 * visibility changes to the Sensors Data fragment tracker.
 */
package com.common.game.web

import android.os.Bundle
import android.view.View

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper
import com.tencent.smtt.sdk.QbSdk

/**
 * @name  BaseX5WebFragment
 * @description 游戏WebFragment基类
 */
abstract class BaseX5WebFragment(@LayoutRes contentLayoutId: Int) : Fragment(contentLayoutId) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The QbSdk calls are static, so this choice must be made before a subclass builds its web
        // view in init(). If the core is not ready, the system WebView is forced; otherwise a
        // previous force is lifted.
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.forceSysWebView()
        } else {
            QbSdk.unForceSysWebView()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclass setup runs before tracking records the created view.
        init()
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    abstract fun init()
    abstract fun onBackPressed(): Boolean

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    /**
     * Overridden despite deprecation so visibility set through this older hint path is also
     * tracked.
     */
    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
