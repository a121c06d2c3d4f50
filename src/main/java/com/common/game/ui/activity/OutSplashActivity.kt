package com.common.game.ui.activity

import android.app.Activity
import android.os.Bundle
import com.common.game.ui.widget.StartView

/** The splash shown over the app on a return from the background; closes when the splash is done. */
class OutSplashActivity : Activity(), StartView.FinishStartViewCallback {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val startView = StartView(this)
        setContentView(startView)
        startView.setFirstInto(false)
        startView.setFinishStartViewCallback(this)
        startView.start(this)
    }

    override fun finishStartView() {
        finish()
    }

    override fun startLoadPage() {
    }

    override fun onAdLoaded() {
    }
}
