/*
 * Opens the system package installer for an APK file on disk. installApk turns the path into a URI
 * that suits the platform version, and startInstallIntent wraps that URI in a view intent.
 * startActivitySafely launches the intent, logging and swallowing any failure.
 */
package com.common.game.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

object ApkInstaller {
    private const val defaultRingtonePath = "DefaultRingtonePath"
    fun installApk(filePath: String, context: Context) {
        var uri: Uri?
        val file = File(filePath)
        // From API 24 a content URI from the FileProvider at packageName + ".fileprovider" is
        // used. getUriForFile runs outside the try block, so an exception it throws reaches the
        // caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(
                context, context.packageName + ".fileprovider",
                file
            )
        } else {
            uri = Uri.fromFile(file)
        }
        startInstallIntent(uri, context)
    }

    private fun startInstallIntent(uri: Uri?, context: Context) {
        val intent = Intent()
        intent.setAction(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The installer reads the APK through the content URI, so it needs this grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivitySafely(context, intent)
    }

    private fun startActivitySafely(context: Context, intent: Intent): Boolean {
        try {
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
}
