package com.common.game

import android.os.Looper
import backend.BackendServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.robolectric.Shadows.shadowOf
import unnamed.MainEvent

/** The backend stand-in on a free loopback port, with every client pointed at it. */
object Backend {
    val server: BackendServer by lazy {
        BackendServer.start(0, "stubs/backend/settings.json").also { System.setProperty("server.host", it.url()) }
    }
}

/** Runs the main looper, letting other threads work, until [done] holds or 10 s pass. */
fun awaitMain(done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(20)
    }
    return done()
}

/** Collects the MainEvents posted on the EventBus. */
class EventLog {
    val events = mutableListOf<MainEvent>()

    init {
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun on(event: MainEvent) {
        events.add(event)
    }

    fun close() = EventBus.getDefault().unregister(this)
}

/** FileProvider keeps its roots per authority for the JVM, while each test's app has new folders. */
fun resetFileProvider() {
    val cache = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
    cache.isAccessible = true
    (cache.get(null) as MutableMap<*, *>).clear()
}
