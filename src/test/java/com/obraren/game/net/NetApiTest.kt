package com.obraren.game.net

import backend.BackendServer
import com.common.game.App
import com.common.game.Backend
import com.common.game.awaitMain
import com.common.game.utils.LocalStorage
import com.obraren.game.data.DataCallback
import com.obraren.game.data.JsonCallback
import com.obraren.game.utils.MmkvCache
import com.obraren.game.utils.net.HttpHelper
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.Collections
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AlipayBindConfig
import unnamed.ApiEndpoints
import unnamed.CheckUpdateData
import unnamed.ShieldConfigResponse
import unnamed.SystemConfigResponse

/** The request bodies the backend stand-in kept for [path] from this device. */
@Suppress("UNCHECKED_CAST")
fun kept(path: String): List<Map<String, Any?>> {
    val store = BackendServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(Backend.server)
    return (store as Map<String, List<Map<String, Any?>>>)["$path|${LocalStorage.getDeviceId()}"].orEmpty().toList()
}

/** The backend's host with a loopback port nothing listens on. */
fun closedUrl() = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { Backend.server.url().substringBeforeLast(':') + ":" + it.localPort }

/** NetApi and HttpHelper against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class NetApiTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            Backend.server
        }
    }

    private val answers = Collections.synchronizedMap(mutableMapOf<String, Any?>())
    private fun cb(name: String) = object : JsonCallback {
        override fun onResult(jsonObject: JSONObject) { answers[name] = jsonObject }
    }
    private fun data(name: String) = object : DataCallback {
        override fun onData(data: Any?) { answers[name] = data }
    }
    private fun json(name: String) = answers[name] as JSONObject

    @Test
    fun everyCallReachesTheBackendWithTheBaseParams() {
        LocalStorage.setDeviceId(UUID.randomUUID().toString())
        MmkvCache.getInstance(App.app).removeValueForKey(AlipayBindConfig.KEY)
        NetApi.bindAlipay("ali-1", cb("bindAlipay"))
        NetApi.bindWechat("union-1", "nick", null, "1", "a.png", cb("wechat"))
        NetApi.queryByKeys(JSONObject().put("params", JSONArray().put("signInSwitch")), cb("keys"))
        NetApi.queryByType(JSONObject(), cb("type"))
        // No "param": the base params alone are posted.
        NetApi.postJson(JSONObject().put("url", ApiEndpoints.feedbackPath), cb("postJson"))
        NetApi.setPushStatus(1, cb("push"))
        NetApi.setEcpm(1.5, cb("ecpm"))
        NetApi.reportTypeEcpm(2, 3.0, cb("typeEcpm"))
        NetApi.reportTypeEcpmExtra(1, 2.0, cb("typeEcpmExtra"))
        NetApi.feedback("slow", "mail", cb("feedback"))
        NetApi.sendCommon(cb("common"))
        NetApi.sendEmpty()
        NetApi.getShieldConfig(data("shield"))
        NetApi.getSystemConfig(data("system"))
        NetApi.checkUpdate(data("update"))
        assertTrue(awaitMain { answers.size == 14 && kept(ApiEndpoints.setDeviceInfoPath).isNotEmpty() })

        answers.values.filterIsInstance<JSONObject>().forEach { assertEquals(it.toString(), 200, it.getInt("code")) }
        assertEquals(listOf("signInSwitch"), JSONObject(json("keys").getString("body")).getJSONObject("data").keys().asSequence().toList())
        assertTrue((answers["shield"] as ShieldConfigResponse).data!!.iconShow)
        assertEquals("1", (answers["system"] as SystemConfigResponse).data!!["withdrawSwitch"])
        assertTrue((answers["update"] as CheckUpdateData).data!!.updateFlag)
        assertEquals(setOf("mail", null), kept(ApiEndpoints.feedbackPath).map { it["contact"] }.toSet())
        assertEquals(1L, kept(ApiEndpoints.updatePushStatusPath).single()["pushStatus"])
        assertFalse(kept(ApiEndpoints.weChatLoginPath).single().containsKey("appOpenid"))
        for (p in listOf(ApiEndpoints.ecpmStatPath, ApiEndpoints.firstEcpmUploadPath, ApiEndpoints.adStatPath, ApiEndpoints.aliPaySavePath)) {
            assertEquals("android", kept(p).single()["platform"])
        }

        NetApi.checkAlipayBind(cb("bind"))
        assertTrue(awaitMain { answers["bind"] != null })
        assertTrue(json("bind").getBoolean("bind"))
        assertTrue(MmkvCache.getInstance(App.app).decodeBool(AlipayBindConfig.KEY))
    }

    @Test
    fun failuresComeAsBodyCodeMsg() {
        NetApi.postJson(JSONObject().put("url", "/no/such/path"), cb("unknown"))
        NetApi.postUrl(ApiEndpoints.feedbackPath, null, cb("head"))
        NetApi.postUrl(closedUrl() + ApiEndpoints.feedbackPath, null, cb("headClosed"))
        HttpHelper.get(Backend.server.url() + ApiEndpoints.confListPath + "?", JSONObject().put("a", 1), object : HttpHelper.ResponseCallback {
            override fun onSuccess(data: HttpHelper.ResponseData) { answers["get"] = data }
            override fun onError(data: HttpHelper.ResponseData) { answers["get"] = data }
        })
        assertTrue(awaitMain { answers.size == 4 })

        assertEquals(404, json("unknown").getInt("code"))
        assertTrue(json("unknown").getString("body").contains("not found"))
        assertEquals(200, json("head").getInt("code"))
        assertEquals(-1, json("headClosed").getInt("code"))
        assertEquals(200, (answers["get"] as HttpHelper.ResponseData).code)
    }

    @Test
    fun plainTextFailuresGiveNullOrUnboundAndQueryValuesArriveWhole() {
        val queries = Collections.synchronizedList(mutableListOf<String>())
        // A host that answers every request 502 with a plain-text body, as a proxy does.
        val plain = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { ex ->
                ex.requestURI.query?.let { queries += it }
                val page = "Bad Gateway".toByteArray()
                ex.sendResponseHeaders(502, page.size.toLong())
                ex.responseBody.use { it.write(page) }
            }
            start()
        }
        val url = Backend.server.url().substringBeforeLast(':') + ":" + plain.address.port
        System.setProperty("server.host", url)
        try {
            NetApi.getShieldConfig(data("shield"))
            NetApi.getSystemConfig(data("system"))
            NetApi.checkUpdate(data("update"))
            NetApi.checkAlipayBind(cb("bind"))
            HttpHelper.get("$url/q?", JSONObject().put("v", "a&b=c#d"), object : HttpHelper.ResponseCallback {
                override fun onSuccess(data: HttpHelper.ResponseData) { answers["get"] = data }
                override fun onError(data: HttpHelper.ResponseData) { answers["get"] = data }
            })
            assertTrue(awaitMain { answers.size == 5 })
        } finally {
            System.setProperty("server.host", Backend.server.url())
            plain.stop(0)
        }
        assertEquals(mapOf("shield" to null, "system" to null, "update" to null), answers.filterKeys { it != "bind" && it != "get" })
        assertFalse(json("bind").getBoolean("bind"))
        assertEquals(listOf("a&b=c#d"), queries.map { it.substringAfter("v=") })
    }
}
