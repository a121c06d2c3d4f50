/*
 * Holds the request paths used by AccountApi and builds absolute URLs for the API host and the web
 * pages. The host choice calls EnvironmentUtil.isTestEnvironment() on every call, and the page
 * URLs embed ChannelUtil.productId(). Because of this, the returned URLs depend on runtime state
 * rather than on fixed strings.
 */
package unnamed

import com.base.channel.ChannelUtil
import com.base.util.EnvironmentUtil

/**
 * API endpoint paths and page URLs.
 */
object ApiEndpoints {
    /**
     * The first path segment differs between services, but every path is sent to the single host
     * that apiBaseUrl chooses.
     */
    const val shieldConfigPath = "/callshow-account/api/feature/shieldConfig"
    const val confListPath = "/callshow-account/api/sys/confList"
    const val commonFilterPath = "/callshow-account/api/common_filter"
    const val feedbackPath = "/callshow-account/api/user/feedback"
    const val loadAdSpacePath = "/idiom-account/api/user/loadAdSpace"
    const val setDeviceInfoPath = "/callshow-account/api/user/middleGround/setDeviceInfo"
    const val weChatLoginPath = "/idiom-account/api/user/login/weChat"
    const val appUpdatePath = "/callshow-account/api/sys/app/update"
    const val ecpmStatPath = "/callshow-account/api/user/stat/ECPM"
    const val updatePushStatusPath = "/callshow-account/api/user/updatePushStatus"
    const val aliPaySavePath = "/energize-account/api/aliPay/save"
    const val aliPayCheckBindPath = "/energize-account/api/aliPay/checkBind"
    const val adStatPath = "/amuse-account/api/watchAdVideo/adStat"
    const val openScreenEcpmPath = "/callshow-account/api/user/openScreenECPM"
    const val firstEcpmUploadPath = "/idiom-account/api/user/firstEcpmUpload"
    const val openEcpmPath = "/idiom-account/api/user/openEcpm"

    /** API base URL; the test host in the test environment. */
    fun apiBaseUrl(): String {
        return if (EnvironmentUtil.isTestEnvironment()) {
            "https://testapi.appvendor.example"
        } else {
            "https://api.appvendor.example"
        }
    }

    /** Idiom page URL with a random `fun` value and the current time as `id`. */
    fun idiomUrl(): String {
        // until excludes 10000, so fun ranges from 0 to 9999. Together with the millisecond id,
        // repeated calls usually produce different URLs.
        val num = (0 until 10000).random().toString()
        val ts = System.currentTimeMillis().toString()
        // A set server.host system property overrides both environments. For host H and product P,
        // the result is H/game/P/index.html?fun=42&id=<current millis>.
        val base = System.getProperty("server.host")?.let { "$it/game/" } ?: if (EnvironmentUtil.isTestEnvironment()) {
            "https://finevideo.appvendor.example/game/newIdiom/"
        } else {
            "http://idiomstatic.appvendor.example/idiom/"
        }
        return "$base${ChannelUtil.productId()}/index.html?fun=$num&id=$ts"
    }

    /** Privacy policy URL. */
    fun policyUrl(): String {
        return "https://commerce.adpartner.example/scenead-frontend/qa/policy?prdid=${ChannelUtil.productId()}"
    }

    /** User agreement URL. */
    fun agreementUrl(): String {
        return "https://commerce.adpartner.example/scenead-frontend/qa/agreement?prdid=${ChannelUtil.productId()}"
    }

    /** Audit content URL (local asset). */
    fun auditUrl(): String {
        // The android_asset prefix makes a WebView load this page from the APK's assets folder,
        // not from the network.
        return "file:///android_asset/webaudit/index.html"
    }

    /** Withdraw rule URL. */
    fun getWithdrawRuleUrl(): String {
        return "http://redchatstatic.appvendor.example/tchbqwithdraw/rule.html"
    }
}
