/*
 * Finds the current process's name to tell the app's main process from others.
 */
package com.base.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

object ProcessUtils {
    fun getProcessName(ctx: Context): String {
        // On API 28 and up the name is read directly. Older versions search the running processes
        // for this pid and fall back to the package name, which counts as the main process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return am.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName ?: ctx.packageName
    }

    /** The main process is the one named after the package. */
    fun isMainProcess(ctx: Context): Boolean = getProcessName(ctx) == ctx.packageName
}
