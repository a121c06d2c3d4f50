package unnamed

import android.app.Activity
import com.base.net.sandwich.handler.ApiResult
import com.base.util.RequestParamsUtil
import com.common.game.Backend
import com.common.game.EventLog
import com.common.game.ad.AdManager
import com.common.game.awaitMain
import com.common.game.utils.LocalStorage
import com.google.gson.JsonArray
import com.obraren.game.net.kept
import java.math.BigInteger
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** AccountRepository over Retrofit, and the first video ecpm upload, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountRepositoryTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            Backend.server
        }
    }

    private fun <T> ok(result: ApiResult<T>): T = (result as ApiResult.Success<T>).data

    @Test
    fun everyCallAnswersAsApiResult() = runBlocking {
        LocalStorage.setDeviceId(UUID.randomUUID().toString())
        val repo = AccountRepository()
        assertTrue(ok(repo.shieldConfig()).data!!.iconShow)
        assertEquals("1003", ok(repo.loadAdSpace()).data!!["10001"])
        val keys = RequestParamsUtil.createBaseParams().apply { add("keyList", JsonArray().apply { add("shareTitle") }) }
        assertEquals(mapOf("shareTitle" to "Idiom game"), ok(repo.sysConfList { keys }).data)
        assertFalse(ok(repo.aliPayCheckBind()).data!!.bind)
        ok(repo.aliPaySave("ali-2"))
        assertTrue(ok(repo.aliPayCheckBind()).data!!.bind)
        assertTrue(ok(repo.weChatLogin("union-2", "nick", "open-2", "1", "a.png")).data!!.token.isNotEmpty())
        assertEquals(listOf(1, 0), List(2) { ok(repo.firstEcpmUpload(3, 9.0)).data!!.updateState })
        assertEquals(1011, ok(repo.checkUpdate()).data!!.config.versionCode)
        assertFalse(ok(repo.commonFilter(1)).data!!.auditMode)
        for (r in listOf(repo.setDeviceInfo(), repo.adStat(1.0), repo.openScreenEcpm(2.0), repo.openEcpm(3.0), repo.feedback("slow", "mail"), repo.updatePushStatus(0))) {
            assertEquals(200, ok(r).status)
        }
        assertEquals(3.0, kept(ApiEndpoints.openEcpmPath).single()["openEcpm"])
        // A body the stand-in cannot read (a number beyond a long): it drops the connection.
        val bad = RequestParamsUtil.createBaseParams().apply { addProperty("keyList", BigInteger.TEN.pow(20)) }
        assertEquals(-1, (repo.sysConfList { bad } as ApiResult.Failure).code)
    }

    @Test
    fun firstVideoEcpmIsUploadedOnceAndRefreshesCashOut() {
        LocalStorage.setDeviceId(UUID.randomUUID().toString())
        LocalStorage.setNeedUploadFirstVideoEcpm(true)
        val events = EventLog()
        val ads = AdManager(Robolectric.buildActivity(Activity::class.java).setup().get())
        ads.load("21")
        assertTrue(awaitMain { events.events.any { it.type == 4 } })
        assertFalse(LocalStorage.isNeedUploadFirstVideoEcpm())
        ads.load("20")
        assertTrue(awaitMain { ads.isLoaded("20") })
        Thread.sleep(500)
        events.close()
        assertEquals(1, kept(ApiEndpoints.firstEcpmUploadPath).size)
        assertEquals(1, events.events.count { it.type == 4 })
    }
}
