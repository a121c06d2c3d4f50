package com.base.ext

import android.app.Activity

/** The activity, or null once it is finishing or destroyed. */
fun <T : Activity> T.takeIfAlive(): T? = takeIf { !it.isFinishing && !it.isDestroyed }
