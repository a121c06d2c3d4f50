/*
 * Checks the server for a newer app version and, if one is flagged, asks the user to update, then
 * downloads the APK and starts its install. checkUpdate makes the request on IO and switches to
 * Main only to show the dialog. The download runs on OkHttp's thread and returns to the UI thread
 * for the install.
 */
package com.common.game.update

import android.app.Activity
import android.app.AlertDialog
import com.base.net.HttpManager
import com.base.net.sandwich.handler.ApiResult
import com.common.game.utils.ApkInstaller
import com.obraren.game.utils.PackageUtils
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import unnamed.AccountRepository
import unnamed.CheckUpdateData
import unnamed.TrackingKeys

object AppUpdateManager {
    /** Shows the update dialog when the server has a newer version marked for update. */
    suspend fun checkUpdate(activity: Activity) = withContext(Dispatchers.IO) {
        val result = AccountRepository().checkUpdate()
        // A failed request or empty data ends the check with no dialog.
        if (result !is ApiResult.Success) return@withContext
        val update = result.data.data ?: return@withContext
        // Both the server's flag and a higher versionCode than the installed one are needed. For
        // example, versionCode 12 against an installed 11 shows the dialog, and 11 against 11 does
        // not.
        if (update.updateFlag && update.config.versionCode > PackageUtils.versionCode(activity)) {
            withContext(Dispatchers.Main) { showDialog(activity, update.config) }
        }
    }

    private fun showDialog(activity: Activity, config: CheckUpdateData.Config) {
        // A forceUpdate of 1 removes the close button and blocks back-press and outside-touch
        // dismissal, so updating is the only way out.
        val forced = config.forceUpdate == 1
        val builder = AlertDialog.Builder(activity)
            .setMessage(config.description)
            .setCancelable(!forced)
            .setPositiveButton(TrackingKeys.updateNowLabel) { _, _ -> download(activity, config.downUrl) }
        if (!forced) {
            builder.setNegativeButton(TrackingKeys.closeLabel, null)
        }
        builder.show()
    }

    /** Saves the APK under the app's files (a FileProvider path) and hands it to the installer. */
    private fun download(activity: Activity, url: String) {
        // Falls back to internal files when external storage is unavailable. The same file name is
        // overwritten on each download.
        val file = File(activity.getExternalFilesDir(null) ?: activity.filesDir, "update.apk")
        HttpManager.getInstance().request(url, object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // A non-2xx answer writes nothing and skips the install.
                    if (!it.isSuccessful) return
                    file.outputStream().use { out -> it.body!!.byteStream().copyTo(out) }
                }
                // OkHttp calls back on its own thread, so the installer is started from the UI
                // thread.
                activity.runOnUiThread { ApkInstaller.installApk(file.path, activity) }
            }
        })
    }
}
