/*
 * Holds the string keys, fixed values and display labels used to tag analytics events. They are
 * grouped by area: page and dialog context, push, ads, launch tracing, shared values and
 * page-specific fields. There is no logic here, since every member is a literal. Callers refer to
 * these names instead of repeating the raw strings.
 */
package unnamed

/**
 * Analytics event keys, values and labels.
 */
object TrackingKeys {
    // --- page/dialog/activity envelope keys ---
    val pageTitleKey: String = "app_page_title"
    /**
     * The first two groups are plain val and are read through a getter at runtime. The later
     * groups are const val, which the compiler copies into each caller, so a changed const value
     * only takes effect in code recompiled against it.
     */
    val pageKey: String = "app_page"
    val ckModuleKey: String = "ck_module"
    val contentIdKey: String = "app_contentid"
    val dialogPageKey: String = "dialog_page"
    val dialogNameKey: String = "dialog_name"
    val activityKey: String = "activity"
    val cdUserKey: String = "cd_user"

    // --- push keys ---
    val pushIdKey: String = "app_push_id"
    val pushTitleAppKey: String = "app_push_title"
    val appLabelKey: String = "app_label"
    val pushSourceKey: String = "app_push_source"
    val pushStateKey: String = "app_push_state"
    val pushIsOpenKey: String = "app_push_is_open"
    val launchBoolKey: String = "app_launch_bool"

    // --- ad keys ---
    const val exposureAddressKey = "app_exposure_address"
    const val exposureNameKey = "app_exposure_name"
    const val exposureTypeKey = "app_exposure_type"
    const val exposureIndexKey = "app_exposure_index"
    const val exposureTurnTypeKey = "app_exposure_turn_type"
    const val exposureTurnAddressKey = "app_exposure_turn_address"
    const val adStatusKey = "app_adstatus"
    const val adTypeKey = "app_ad_type"
    const val adNameKey = "app_ad_name"
    const val adIdKey = "app_ad_id"
    const val failTypeKey = "app_fail_type"
    const val sceneAddIdKey = "app_sceneadd_id"
    const val adPlaceKey = "ad_place"

    // --- launcher trace keys ---
    const val launcherTraceSceneKey = "launcher_trace_scene"
    const val launcherTraceDurationKey = "launcher_trace_duration"
    const val launcherTraceWeburlKey = "launcher_trace_weburl"

    // --- shared value keys ---
    const val isFirstShowKey = "is_first_show"
    const val ecpmTypeNcKey = "ecpm_type_nc"
    const val ecpmPositionNcKey = "ecpm_position_nc"
    const val ecpmNumberNcKey = "ecpm_number_nc"
    const val numberOfTimeNcKey = "number_of_time_nc"
    const val activityStatusKey = "activity_status"
    const val activityStatusAltKey = "activity_status"

    // --- page-specific keys & values ---
    const val openTimeKey = "open_time"
    const val timeCyKey = "time_cy"
    const val isInstallAlipayKey = "is_install_Alipay"
    const val jpushPageShownKey = "JPushPageShown"
    const val newSdkShowdocKey = "New_Sdk_showdoc"
    const val dialogNameCyKey = "dialog_name_cy"
    const val dialogTypeCyKey = "dialog_type_cy"
    const val dialogButtonElementCyKey = "dialog_button_element_cy"
    const val residentInformShowKey = "resident_inform_show"
    const val residentInformCkKey = "resident_inform_ck"
    const val pushTitleKey = "push_title"
    const val statusCode16 = 16
    const val statusCode17 = 17
    const val statusCode18 = 18
    const val newUserType = 1
    const val oldUserType = 2

    // --- chinese labels ---
    const val agreeLabel = "同意"
    /**
     * These labels are Chinese literals, so the source must be compiled as UTF-8 for the text to
     * reach events unchanged.
     */
    const val disagreeLabel = "不同意"
    const val updateNowLabel = "立即更新"
    const val closeLabel = "关闭"

    // --- pages ---
    const val splashPageLabel = "启动页"
    const val homePageLabel = "首页"
}
