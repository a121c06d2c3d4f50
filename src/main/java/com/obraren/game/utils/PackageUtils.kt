package com.obraren.game.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable

/**
 * Reads the version, label and icon of a package through PackageManager. Each function reports
 * failure differently: versionCode throws, versionName and appName return an empty string, and
 * appIcon returns null.
 */
object PackageUtils {
    @Throws(PackageManager.NameNotFoundException::class)
    fun versionCode(context: Context): Int {
        // Flags 0 asks only for basic package info. A NameNotFoundException propagates to the
        // caller.
        val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        return pInfo.versionCode
    }

    fun versionName(context: Context): String {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // If the lookup failed, packageInfo stays null and the result is an empty string.
        return if (packageInfo != null) packageInfo.versionName else ""
    }

    fun appName(context: Context, packageName: String): String {
        return try {
            val pm = context.packageManager
            // A label that is a CharSequence but not a String throws ClassCastException here. The
            // catch then turns it into an empty string.
            pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)) as String
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun appIcon(ctx: Context?, pkgName: String?): Drawable? {
        // A null context or null package name returns null without querying PackageManager.
        if (ctx == null || pkgName == null) {
            return null
        }
        return try {
            val pm = ctx.packageManager
            pm.getApplicationInfo(pkgName, 0).loadIcon(pm)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
