/*
 * Runs AppUpdateManager.checkUpdate on an IO coroutine against the shared backend, whose latest
 * release is 1011, and changes the package's versionCode between runs. At 1011 no dialog appears.
 * At 1010 a dialog with the close and update labels appears. Its positive button leads to an
 * ACTION_VIEW intent with a content URI from the app's FileProvider.
 */
package com.common.game.update

import android.app.Activity
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import com.common.game.Backend
import com.common.game.awaitMain
import com.common.game.resetFileProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import unnamed.TrackingKeys

/** The update check against the backend stand-in (latest release 1011). */
@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            Backend.server
        }
    }

    private fun check(activity: Activity) {
        // checkUpdate runs off the main thread while awaitMain keeps idling the main looper, so UI
        // work it posts, such as the dialog, runs before the job is seen as completed.
        val job = CoroutineScope(Dispatchers.IO).launch { AppUpdateManager.checkUpdate(activity) }
        assertTrue(awaitMain { job.isCompleted })
    }

    @Test
    fun newerVersionOffersTheUpdateAndHandsTheApkToTheInstaller() {
        // Needed before the content URI is built at the end of this test.
        resetFileProvider()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val info = shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName)
        // Equal to the latest release, so no update is offered.
        info.versionCode = 1011
        check(activity)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        info.versionCode = 1010
        check(activity)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(TrackingKeys.closeLabel, dialog.getButton(BUTTON_NEGATIVE).text)
        assertEquals(TrackingKeys.updateNowLabel, dialog.getButton(BUTTON_POSITIVE).text)
        dialog.getButton(BUTTON_POSITIVE).performClick()
        var started: Intent? = null
        // The started Intent arrives only after background work, so it is polled, and the first
        // non-null one is kept in started.
        assertTrue(awaitMain { shadowOf(activity).nextStartedActivity?.also { started = it } != null })
        assertEquals(Intent.ACTION_VIEW, started!!.action)
        assertEquals("content", started!!.data!!.scheme)
        assertEquals("com.common.game.fileprovider", started!!.data!!.authority)
    }
}
