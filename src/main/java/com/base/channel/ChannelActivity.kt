/*
 * Runs the launcher's start sequence from onCreate. It binds the layout by reflection on the
 * subclass's type argument, then either shows the consent dialog on first launch or goes straight
 * on to channel setup. Subclasses plug in through empty open hooks called in a fixed order:
 * beforeContentView, initView, preCheckPolicyHandle, then, after consent, afterCheckPolicyHandle
 * and getChannelAfter. Permission requests are a separate path that a subclass starts itself, and
 * they end in updatePermissionStatus. The activity is its own coroutine scope, which is cancelled
 * in onDestroy.
 */
package com.base.channel

import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.common.game.utils.LocalStorage
import java.lang.reflect.ParameterizedType
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import unnamed.ApiEndpoints
import unnamed.StartupTimes
import unnamed.TrackingKeys

/**
 * The launcher activity's base: sets the layout and its binding, then runs the start flow (privacy
 * consent on first launch, channel attribution) and hands each step to the subclass. Coroutines
 * launched on it run on the main thread and end with the activity.
 */
abstract class ChannelActivity<B : ViewBinding>(@param:LayoutRes private val layoutId: Int) :
    FragmentActivity(), CoroutineScope {

    /**
     * SupervisorJob keeps one failed child from cancelling its siblings, and Dispatchers.Main lets
     * launched work touch views directly.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    lateinit var binding: B
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so a subclass can still do work that must come before the
        // content is set, such as requesting window features.
        beforeContentView()
        setContentView(layoutId)
        // binding is assigned only here, so reading it from beforeContentView throws because it is
        // an uninitialised lateinit.
        binding = bindContent()
        initView(savedInstanceState)
        preCheckPolicyHandle()
        // On first launch afterPolicy waits for the dialog's agree button. On later launches it
        // runs at once.
        if (LocalStorage.isFirstLaunch()) showPolicyDialog() else afterPolicy()
    }

    /** B's static bind(View), found from the type argument the subclass gives, on the layout's root. */
    @Suppress("UNCHECKED_CAST")
    private fun bindContent(): B {
        // Needs the direct superclass to be ChannelActivity<SomeBinding>. If an intermediate
        // subclass sits in between without its own type argument, this cast throws.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
        // The view inflated by setContentView is the first child of the content frame.
        val root = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        // bind is invoked with a null receiver, so it has to be a static method.
        return type.getMethod("bind", View::class.java).invoke(null, root) as B
    }

    private fun showPolicyDialog() {
        AlertDialog.Builder(this)
            .setMessage("请阅读并同意《隐私政策》${ApiEndpoints.policyUrl()}和《用户协议》${ApiEndpoints.agreementUrl()}")
            .setCancelable(false)
            .setPositiveButton(TrackingKeys.agreeLabel) { _, _ ->
                LocalStorage.setFirstLaunch(false)
                // The first-launch flag is cleared before continuing, so the dialog is not shown
                // again on later launches.
                afterPolicy()
            }
            .setNegativeButton(TrackingKeys.disagreeLabel) { _, _ -> finish() }
            .show()
    }

    private fun afterPolicy() {
        afterCheckPolicyHandle()
        // The attribution start time is recorded just before the channel id is stored and the
        // subclass hook runs.
        StartupTimes.recordAttributionStartTime(System.currentTimeMillis())
        LocalStorage.setChannelId(ChannelInfo.getChannel())
        getChannelAfter()
    }

    /** Asks for the manifest's permissions not yet granted; the answer goes to updatePermissionStatus. */
    fun requestSplashPermission() {
        // requestedPermissions is null when the manifest asks for none. orEmpty turns that into an
        // empty list, so the flow goes straight to updatePermissionStatus(true).
        val missing = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
            .requestedPermissions.orEmpty()
            .filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            updatePermissionStatus(true)
        } else {
            // The answer comes back in onRequestPermissionsResult under this request code.
            ActivityCompat.requestPermissions(this, missing.toTypedArray(), PERMISSION_REQUEST)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST) {
            // Passes true when no entry in grantResults is a denial.
            updatePermissionStatus(grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        }
    }

    override fun onDestroy() {
        // Cancels every coroutine launched on this scope, so none resumes on the main thread after
        // the activity is destroyed.
        cancel()
        super.onDestroy()
    }

    /**
     * These hooks are empty by default, and onCreate, afterPolicy and the permission path decide
     * when each one runs. showSplashAd and goHomePage are not called from this class.
     */
    protected open fun beforeContentView() {}
    protected open fun initView(savedInstanceState: Bundle?) {}
    protected open fun preCheckPolicyHandle() {}
    protected open fun afterCheckPolicyHandle() {}
    protected open fun getChannelAfter() {}
    protected open fun showSplashAd() {}
    protected open fun goHomePage() {}
    protected open fun updatePermissionStatus(isGranted: Boolean) {}

    private companion object {
        /**
         * onRequestPermissionsResult matches on this code to tell its own request from others.
         */
        const val PERMISSION_REQUEST = 1001
    }
}
