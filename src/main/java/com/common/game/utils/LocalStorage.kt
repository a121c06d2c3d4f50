/*
 * Keeps the app's persistent settings, flags, counters and timestamps in one MMKV key-value store.
 * Typed get and put wrappers sit on the store, and each getter falls back to a default when a key
 * is absent. The named accessors below use those wrappers with fixed private keys and their own
 * defaults. Most boolean flags default to true and are later written false, while counters and
 * times default to zero. A few accessors read several keys, or stamp the current time, so their
 * results depend on the order of earlier calls to this object.
 */
package com.common.game.utils

import com.tencent.mmkv.MMKV
import kotlin.jvm.JvmStatic

object LocalStorage {
    /**
     * This runs when the object is first used, so MMKV must already be initialized by then. The !!
     * turns a null instance into an exception at that moment.
     */
    private val localData = MMKV.mmkvWithID("com.dashai.idiom")!!
    @JvmStatic
    fun getString(key: String): String {
        // The one-argument getters use fixed fallbacks: an empty string here, false for booleans,
        // 0 for numbers. The !! turns a null result from decodeString into an exception.
        return localData.decodeString(key, "")!!
    }
    @JvmStatic
    fun getString(key: String, defaultValue: String): String {
        return localData.decodeString(key, defaultValue)!!
    }
    @JvmStatic
    fun putString(key: String, value: String): Boolean {
        // Returns MMKV's success flag for the write. The named setters below discard it.
        return localData.encode(key, value)
    }
    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return localData.decodeBool(key, defaultValue)
    }
    @JvmStatic
    fun getBoolean(key: String): Boolean {
        return localData.decodeBool(key, false)
    }
    @JvmStatic
    fun putBoolean(key: String, value: Boolean): Boolean {
        return localData.encode(key, value)
    }
    @JvmStatic
    fun getInt(key: String): Int {
        return localData.decodeInt(key, 0)
    }
    @JvmStatic
    fun getInt(key: String, defaultValue: Int): Int {
        return localData.decodeInt(key, defaultValue)
    }
    @JvmStatic
    fun putInt(key: String, value: Int): Boolean {
        return localData.encode(key, value)
    }
    @JvmStatic
    fun getLong(key: String): Long {
        return localData.decodeLong(key, 0L)
    }
    @JvmStatic
    fun putLong(key: String, value: Long): Boolean {
        return localData.encode(key, value)
    }
    @JvmStatic
    fun getFloat(key: String): Float {
        return localData.decodeFloat(key, 0.0f)
    }
    @JvmStatic
    fun putFloat(key: String, value: Float): Boolean {
        return localData.encode(key, value)
    }
    @JvmStatic
    fun getDouble(key: String): Double {
        return localData.decodeDouble(key, 0.0)
    }
    @JvmStatic
    fun putDouble(key: String, value: Double): Boolean {
        return localData.encode(key, value)
    }
    @JvmStatic
    fun remove(key: String) {
        // After removal every getter returns its fallback again, so a flag that defaults to true
        // reads true.
        localData.removeValueForKey(key)
    }
    @JvmStatic
    fun clearAll() {
        // Wipes every key in this store, so all the named values below return to their defaults.
        // For example, isFirstLaunch reads true again and suppressGiftAd can set a new deadline.
        localData.clearAll()
    }
    /**
     * Private key names for the accessors below. Renaming one leaves values stored under the old
     * name unreachable, and the getter then returns its default.
     */
    private const val useCallshowKey = "key_use_callshow"
    private const val firstLaunchKey = "key_first_launch"
    private const val newUserDialogKey = "key_new_user_dialog"
    private const val lockScreenAdKey = "key_lock_screen_ad"
    private const val showThemeSelectGuideKey = "key_show_theme_select_guide"
    private const val onrKeyFixCountKey = "key_onr_key_fix_count"
    private const val firstCallCompleteKey = "key_first_call_complete"
    private const val showThemeContactGuideKey = "key_show_theme_contact_guide"
    private const val closeRetainCountKey = "key_close_retain_count"
    private const val originalChannelKey = "key_original_channel"
    private const val showPageScrollGuideKey = "key_show_page_scroll_guide"
    private const val firstThemeDetailKey = "key_first_theme_detail"
    private const val mineFixGuideKey = "key_mine_fix_guide"
    private const val themeFirstPageKey = "key_theme_first_page"
    private const val showLocalVideoGuideKey = "key_show_local_video_guide"
    private const val fixtoolOnekeyShowKey = "key_fixtool_onekey_show"
    private const val fixtoolFaqGuideKey = "key_fixtool_faq_guide"
    private const val showCleanDialogKey = "key_show_clean_dialog"
    private const val deviceIdKey = "key_device_id"
    private const val channelIdKey = "key_channel_id"
    private const val versionCodeKey = "key_version_code"
    private const val releaseEnvironmentKey = "key_release_environment"
    private const val clickLikeNumKey = "key_click_like_num"
    private const val showWallpaperRingGuideKey = "key_show_wallpaper_ring_guide"
    private const val isFirstSetWallpaperKey = "key_is_first_set_wallpaper"
    private const val isFirstSetRingKey = "key_is_first_set_ring"
    private const val isFirstTemplateExposureKey = "key_is_first_template_exposure"
    private const val strongPermissionDialogShowKey = "key_strong_permission_dialog_show"
    private const val isFirstFlingKey = "key_is_first_fling"
    private const val todayVideoLastTimeKey = "key_today_video_last_time"
    private const val todayVideoFlingCountKey = "key_today_video_fling_count"
    private const val todayVideoAddCoinCountKey = "key_today_video_add_coin_count"
    private const val todayVideoAddCoinAmountKey = "key_today_video_add_coin_amount"
    private const val todayVideoBrowseTimeKey = "key_today_video_browse_time"
    private const val isFirstSetCallshowKey = "key_is_first_set_callshow"
    private const val isFirstSetCallshowAdKey = "key_is_first_set_callshow_ad"
    private const val needTaskCenterGuideKey = "key_need_task_center_guide"
    private const val isFirstBrowseShortVideoKey = "key_is_first_browse_short_video"
    private const val needNewUserRewardDialogKey = "key_need_new_user_reward_dialog"
    private const val showRingGuideKey = "key_show_ring_guide"
    private const val newUserNoShowGiftAdKey = "key_new_user_no_show_giftad"
    private const val newUserNoShowGiftAdTimeKey = "key_new_user_no_show_giftad_time"
    private const val showWallpaperGuideKey = "key_show_wallpaper_guide"
    private const val showVideoWatchGuideKey = "key_show_video_watch_guide"
    private const val showKsvideoWatchGuideKey = "key_show_ksvideo_watch_guide"
    private const val showVideoScrollPageGuideKey = "key_show_video_scroll_page_guide"
    private const val hasInitDangerSdkKey = "key_has_init_danger_sdk"
    private const val uploadGtTimeKey = "key_upload_gt_time"
    private const val userIsLogoutKey = "key_user_is_logout"
    private const val getMoneyTokenKey = "key_get_money_token"
    private const val getGuideMoneyKey = "key_get_guide_money"
    private const val isShowPermissionRepairGuideKey = "key_is_show_permission_repair_guide"
    private const val needUserGuideKey = "key_need_user_guide"
    private const val firstStartAppKey = "key_first_start_app"
    private const val firstDayUserTimeKey = "key_first_day_user_time"
    private const val storeDeniedPermissionKey = "key_store_denied_permission"
    private const val needUploadFirstVideoEcpmKey = "key_need_upload_first_video_ecpm"
    private const val hasClosePushKey = "key_has_close_push"
    fun setUseCallshow(value: Boolean) {
        // Written through the generic wrapper, so the write's success flag is lost.
        putBoolean(useCallshowKey, value)
    }

    @JvmStatic
    fun isUseCallshow(): Boolean {
        // Call-show use counts as on until false has been stored.
        return getBoolean(useCallshowKey, true)
    }
    @JvmStatic
    fun setFirstLaunch(value: Boolean) {
        putBoolean(firstLaunchKey, value)
    }
    @JvmStatic
    fun isFirstLaunch(): Boolean {
        // Reads true until setFirstLaunch(false) is stored, or again after clearAll or remove.
        return getBoolean(firstLaunchKey, true)
    }
    @JvmStatic
    fun setNewUserDialog(value: Boolean) {
        putBoolean(newUserDialogKey, value)
    }
    @JvmStatic
    fun isNewUserDialog(): Boolean {
        // Defaults to true, like most one-time flags here, so an absent key means the dialog is
        // still pending.
        return getBoolean(newUserDialogKey, true)
    }
    @JvmStatic
    fun setLockScreenAd(value: Boolean) {
        putBoolean(lockScreenAdKey, value)
    }
    @JvmStatic
    fun isLockScreenAd(): Boolean {
        return getBoolean(lockScreenAdKey, true)
    }
    @JvmStatic
    fun setShowThemeSelectGuide(value: Boolean) {
        putBoolean(showThemeSelectGuideKey, value)
    }
    @JvmStatic
    fun getOnrKeyFixCount(): Int {
        return getInt(onrKeyFixCountKey, 0)
    }
    @JvmStatic
    fun incrementOnrKeyFixCount() {
        // Reads and then writes. A stored 4 becomes 5, and with no stored value the count starts
        // from 0 and becomes 1.
        val count = getOnrKeyFixCount() + 1
        putInt(onrKeyFixCountKey, count)
    }
    @JvmStatic
    fun setFirstCallComplete(value: Boolean) {
        putBoolean(firstCallCompleteKey, value)
    }
    @JvmStatic
    fun isFirstCallComplete(): Boolean {
        // True until false is written, so before any call has completed it reads true.
        return getBoolean(firstCallCompleteKey, true)
    }
    @JvmStatic
    fun setShowThemeContactGuide(value: Boolean) {
        putBoolean(showThemeContactGuideKey, value)
    }
    @JvmStatic
    fun isShowThemeContactGuide(): Boolean {
        return getBoolean(showThemeContactGuideKey, true)
    }
    @JvmStatic
    fun setCloseRetainCount(value: Int) {
        // Stores the value as given; any increment has to be done by the caller.
        putInt(closeRetainCountKey, value)
    }
    @JvmStatic
    fun getCloseRetainCount(): Int {
        return getInt(closeRetainCountKey, 0)
    }
    @JvmStatic
    fun setOriginalChannel(channel: String) {
        putString(originalChannelKey, channel)
    }
    @JvmStatic
    fun getOriginalChannel(): String {
        // Uses the one-argument getString, so a missing channel cannot be told apart from one
        // stored as the fallback value.
        return getString(originalChannelKey)
    }
    @JvmStatic
    fun setShowPageScrollGuide(value: Boolean) {
        putBoolean(showPageScrollGuideKey, value)
    }
    @JvmStatic
    fun isShowPageScrollGuide(): Boolean {
        // The guide shows only after the first theme detail has been marked done. With both keys
        // absent the result is true && !true, which is false. After setFirstThemeDetail(false) it
        // becomes true, until setShowPageScrollGuide(false) is stored.
        return getBoolean(showPageScrollGuideKey, true) && !isFirstThemeDetail()
    }
    @JvmStatic
    fun setFirstThemeDetail(value: Boolean) {
        putBoolean(firstThemeDetailKey, value)
    }
    @JvmStatic
    fun isFirstThemeDetail(): Boolean {
        return getBoolean(firstThemeDetailKey, true)
    }
    @JvmStatic
    fun setMineFixGuide(value: Long) {
        putLong(mineFixGuideKey, value)
    }
    @JvmStatic
    fun getMineFixGuide(): Long {
        // Falls back to 0L when nothing has been stored.
        return getLong(mineFixGuideKey)
    }
    @JvmStatic
    fun setThemeFirstPage(value: Int) {
        putInt(themeFirstPageKey, value)
    }
    @JvmStatic
    fun getThemeFirstPage(): Int {
        // Unlike the other counters this defaults to 1 rather than 0.
        return getInt(themeFirstPageKey, 1)
    }
    @JvmStatic
    fun setShowLocalVideoGuide(value: Boolean) {
        putBoolean(showLocalVideoGuideKey, value)
    }
    @JvmStatic
    fun isShowLocalVideoGuide(): Boolean {
        return getBoolean(showLocalVideoGuideKey, true)
    }
    @JvmStatic
    fun setFixtoolOnekeyShow(value: Boolean) {
        putBoolean(fixtoolOnekeyShowKey, value)
    }
    @JvmStatic
    fun isFixtoolOnekeyShow(): Boolean {
        // Defaults to true, so the one-key entry counts as shown until false is stored.
        return getBoolean(fixtoolOnekeyShowKey, true)
    }
    @JvmStatic
    fun setFixtoolFaqGuide(value: Boolean) {
        putBoolean(fixtoolFaqGuideKey, value)
    }
    fun isFixtoolFaqGuide(): Boolean {
        return getBoolean(fixtoolFaqGuideKey, true)
    }
    @JvmStatic
    fun setDeviceId(deviceId: String) {
        putString(deviceIdKey, deviceId)
    }
    @JvmStatic
    fun getDeviceId(): String {
        // Missing and fallback-valued ids read the same, so callers cannot use the result to tell
        // whether an id was ever stored.
        return getString(deviceIdKey)
    }
    @JvmStatic
    fun setChannelId(channelId: String) {
        putString(channelIdKey, channelId)
    }
    @JvmStatic
    fun getChannelId(): String {
        return getString(channelIdKey)
    }
    @JvmStatic
    fun setVersionCode(value: Int) {
        putInt(versionCodeKey, value)
    }
    @JvmStatic
    fun getVersionCode(): Int {
        // A stored 0 and an absent key both read 0.
        return getInt(versionCodeKey)
    }
    @JvmStatic
    fun setReleaseEnvironment(value: Boolean) {
        putBoolean(releaseEnvironmentKey, value)
    }
    @JvmStatic
    fun isReleaseEnvironment(): Boolean {
        // Defaults to false, so the app counts as non-release until true is stored.
        return getBoolean(releaseEnvironmentKey)
    }
    @JvmStatic
    fun incrementClickLikeNum() {
        // Same read-then-write pattern as incrementOnrKeyFixCount: 0 becomes 1 on the first call.
        putInt(clickLikeNumKey, getClickLikeNum() + 1)
    }
    @JvmStatic
    fun getClickLikeNum(): Int {
        return getInt(clickLikeNumKey, 0)
    }
    @JvmStatic
    fun setShowWallpaperRingGuide(value: Boolean) {
        putBoolean(showWallpaperRingGuideKey, value)
    }
    @JvmStatic
    fun isShowWallpaperRingGuide(): Boolean {
        // Unlike the other guide flags this defaults to false, so the guide is off until enabled.
        return getBoolean(showWallpaperRingGuideKey, false)
    }
    @JvmStatic
    fun setFirstSetWallpaper(value: Boolean) {
        putBoolean(isFirstSetWallpaperKey, value)
    }
    @JvmStatic
    fun isFirstSetWallpaper(): Boolean {
        return getBoolean(isFirstSetWallpaperKey, true)
    }
    @JvmStatic
    fun setFirstSetRing(value: Boolean) {
        putBoolean(isFirstSetRingKey, value)
    }
    @JvmStatic
    fun isFirstSetRing(): Boolean {
        return getBoolean(isFirstSetRingKey, true)
    }
    @JvmStatic
    fun setFirstTemplateExposure(value: Boolean) {
        putBoolean(isFirstTemplateExposureKey, value)
    }
    @JvmStatic
    fun isFirstTemplateExposure(): Boolean {
        return getBoolean(isFirstTemplateExposureKey, true)
    }
    @JvmStatic
    fun getStrongPermissionDialogShow(): Int {
        return getInt(strongPermissionDialogShowKey, 0)
    }
    // A negative count means "increment the stored value by one"
    @JvmStatic
    fun setStrongPermissionDialogShow(count: Int) {
        // With a stored 2, a count of -1 writes 3. A count of 5 writes 5 whatever was stored
        // before.
        val total = if (count < 0) getStrongPermissionDialogShow() + 1 else count
        putInt(strongPermissionDialogShowKey, total)
    }
    @JvmStatic
    fun setFirstFling(value: Boolean) {
        putBoolean(isFirstFlingKey, value)
    }
    @JvmStatic
    fun isFirstFling(): Boolean {
        return getBoolean(isFirstFlingKey, true)
    }
    @JvmStatic
    fun setTodayVideoLastTime(value: Long) {
        putLong(todayVideoLastTimeKey, value)
    }
    @JvmStatic
    fun getTodayVideoLastTime(): Long {
        // Reads 0L until one of the video count setters or a last-time setter has run.
        return getLong(todayVideoLastTimeKey)
    }
    @JvmStatic
    fun setTodayVideoFlingCount(count: Int) {
        putInt(todayVideoFlingCountKey, count)
        // Each count write also stamps the shared last-time key with the current time.
        // getTodayVideoLastTime therefore reports when the fling count or the coin count last
        // changed, whichever was later.
        setTodayVideoLastTime(System.currentTimeMillis())
    }
    @JvmStatic
    fun setTodayVideoAddCoinCount(count: Int) {
        putInt(todayVideoAddCoinCountKey, count)
        // Shares the same timestamp key as setTodayVideoFlingCount, so this call overwrites the
        // time that setter recorded.
        setTodayVideoLastTime(System.currentTimeMillis())
    }
    @JvmStatic
    fun setFirstSetCallshow(value: Boolean) {
        putBoolean(isFirstSetCallshowKey, value)
    }

    fun setFirstSetCallshowAd(value: Boolean) {
        putBoolean(isFirstSetCallshowAdKey, value)
    }
    @JvmStatic
    fun isFirstSetCallshow(): Boolean {
        return getBoolean(isFirstSetCallshowKey, true)
    }

    fun isFirstSetCallshowAd(): Boolean {
        // Defaults to true, independent of the isFirstSetCallshow key.
        return getBoolean(isFirstSetCallshowAdKey, true)
    }
    @JvmStatic
    fun setTodayVideoLastTimeAlt(value: Long) {
        // Writes the same key as setTodayVideoLastTime, and its getter reads that key too, so both
        // pairs see and change one value.
        putLong(todayVideoLastTimeKey, value)
    }
    @JvmStatic
    fun getTodayVideoLastTimeAlt(): Long {
        return getLong(todayVideoLastTimeKey)
    }
    @JvmStatic
    fun setNeedTaskCenterGuide(value: Boolean) {
        putBoolean(needTaskCenterGuideKey, value)
    }
    @JvmStatic
    fun isNeedTaskCenterGuide(): Boolean {
        // Defaults to false, so the task-center guide stays off until true is written.
        return getBoolean(needTaskCenterGuideKey, false)
    }
    @JvmStatic
    fun setFirstBrowseShortVideo(value: Boolean) {
        putBoolean(isFirstBrowseShortVideoKey, value)
    }
    @JvmStatic
    fun isFirstBrowseShortVideo(): Boolean {
        // Reads true until the first short-video browse has been recorded as false.
        return getBoolean(isFirstBrowseShortVideoKey, true)
    }
    @JvmStatic
    fun setNeedNewUserRewardDialog(value: Boolean) {
        putBoolean(needNewUserRewardDialogKey, value)
    }
    @JvmStatic
    fun isNeedNewUserRewardDialog(): Boolean {
        // Reads true until false is written, so the reward dialog counts as still pending for a
        // new install.
        return getBoolean(needNewUserRewardDialogKey, true)
    }
    @JvmStatic
    fun setShowRingGuide(value: Boolean) {
        putBoolean(showRingGuideKey, value)
    }
    @JvmStatic
    fun isShowRingGuide(): Boolean {
        return getBoolean(showRingGuideKey, true)
    }
    // Only once per install: store a point in time three hours from now
    @JvmStatic
    fun suppressGiftAd() {
        // On the first call the flag reads true, so it is cleared and the deadline is set to now
        // plus 10,800,000 ms. Later calls see false and leave the deadline alone, even after it
        // has passed.
        if (getBoolean(newUserNoShowGiftAdKey, true)) {
            putBoolean(newUserNoShowGiftAdKey, false)
            putLong(newUserNoShowGiftAdTimeKey, System.currentTimeMillis() + 3 * 60 * 60 * 1000)
        }
    }
    @JvmStatic
    fun isGiftAdSuppressed(): Boolean {
        // Returns true while the current time is before the stored deadline. If nothing was stored,
        // the deadline reads as 0, so this is false. It is true only during the three hours after
        // the first suppressGiftAd call.
        return System.currentTimeMillis() < getLong(newUserNoShowGiftAdTimeKey)
    }
    @JvmStatic
    fun setShowWallpaperGuide(value: Boolean) {
        putBoolean(showWallpaperGuideKey, value)
    }
    @JvmStatic
    fun isShowWallpaperGuide(): Boolean {
        // Defaults to true, like the other video and wallpaper guide flags around it.
        return getBoolean(showWallpaperGuideKey, true)
    }
    @JvmStatic
    fun setShowVideoWatchGuide(value: Boolean) {
        putBoolean(showVideoWatchGuideKey, value)
    }
    @JvmStatic
    fun isShowVideoWatchGuide(): Boolean {
        return getBoolean(showVideoWatchGuideKey, true)
    }
    @JvmStatic
    fun setShowKsvideoWatchGuide(value: Boolean) {
        putBoolean(showKsvideoWatchGuideKey, value)
    }
    @JvmStatic
    fun isShowKsvideoWatchGuide(): Boolean {
        return getBoolean(showKsvideoWatchGuideKey, true)
    }
    @JvmStatic
    fun incrementShowVideoScrollPageGuide() {
        // A missing count reads 0, so the first call stores 1.
        val count = getInt(showVideoScrollPageGuideKey)
        putInt(showVideoScrollPageGuideKey, count + 1)
    }
    @JvmStatic
    fun shouldShowVideoScrollPageGuide(): Boolean {
        // True while fewer than two increments are stored: 0 gives true, 1 gives true, 2 gives
        // false.
        return getInt(showVideoScrollPageGuideKey) < 2
    }
    @JvmStatic
    fun isDangerSdkInitialized(): Boolean {
        // Defaults to false until setHasInitDangerSdk(true) is stored.
        return getBoolean(hasInitDangerSdkKey, false)
    }
    @JvmStatic
    fun setHasInitDangerSdk(value: Boolean) {
        putBoolean(hasInitDangerSdkKey, value)
    }
    @JvmStatic
    fun setUploadGtTime(value: Long) {
        putLong(uploadGtTimeKey, value)
    }
    @JvmStatic
    fun getUploadGtTime(): Long {
        // Returns 0L when no upload time has been stored.
        return getLong(uploadGtTimeKey)
    }
    @JvmStatic
    fun isUserLogout(): Boolean {
        // Defaults to false, so a fresh install counts as not logged out.
        return getBoolean(userIsLogoutKey, false)
    }
    @JvmStatic
    fun setUserLogout(value: Boolean) {
        putBoolean(userIsLogoutKey, value)
    }
    @JvmStatic
    fun setGetMoneyToken(token: String) {
        putString(getMoneyTokenKey, token)
    }
    @JvmStatic
    fun getGetMoneyToken(): String {
        // Goes through the one-argument getString, so it falls back the same way as getDeviceId.
        return getString(getMoneyTokenKey)
    }
    @JvmStatic
    fun setGetGuideMoney(value: Boolean) {
        putBoolean(getGuideMoneyKey, value)
    }
    @JvmStatic
    fun isGetGuideMoney(): Boolean {
        // Defaults to false until setGetGuideMoney(true) is stored.
        return getBoolean(getGuideMoneyKey)
    }
    @JvmStatic
    fun setShowPermissionRepairGuide(value: Boolean) {
        putBoolean(isShowPermissionRepairGuideKey, value)
    }
    @JvmStatic
    fun isShowPermissionRepairGuide(): Boolean {
        // Defaults to false, so the repair guide stays hidden until it is enabled.
        return getBoolean(isShowPermissionRepairGuideKey, false)
    }
    @JvmStatic
    fun isAdDisabled(): Boolean {
        return false
    }
    fun isNeedUserGuide(): Boolean {
        // Defaults to true, so a fresh install still needs the user guide.
        return getBoolean(needUserGuideKey, true)
    }
    fun setNeedUserGuide(value: Boolean) {
        putBoolean(needUserGuideKey, value)
    }
    fun isFirstStartApp(): Boolean {
        // Reads true until setFirstStartApp(false) is stored.
        return getBoolean(firstStartAppKey, true)
    }
    fun setFirstStartApp(value: Boolean) {
        putBoolean(firstStartAppKey, value)
    }
    fun getFirstDayUserTime(): Long {
        // Returns 0L until a first-day time has been stored.
        return getLong(firstDayUserTimeKey)
    }
    fun setFirstDayUserTime(value: Long) {
        putLong(firstDayUserTimeKey, value)
    }
    fun getStoreDeniedPermission(): Long {
        // Returns 0L when nothing is stored.
        return getLong(storeDeniedPermissionKey)
    }
    fun setStoreDeniedPermission(value: Long) {
        putLong(storeDeniedPermissionKey, value)
    }
    fun isNeedUploadFirstVideoEcpm(): Boolean {
        // Defaults to true, so the upload counts as pending until false is written.
        return getBoolean(needUploadFirstVideoEcpmKey, true)
    }

    fun setNeedUploadFirstVideoEcpm(value: Boolean) {
        putBoolean(needUploadFirstVideoEcpmKey, value)
    }
    fun hasClosePush(): Boolean {
        // Defaults to false until setHasClosePush(true) is stored.
        return getBoolean(hasClosePushKey, false)
    }
    fun setHasClosePush(value: Boolean) {
        putBoolean(hasClosePushKey, value)
    }
}
