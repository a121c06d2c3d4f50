/*
 * Keeps the Builder and the Application in global fields, so other objects can read them once
 * initialize has run. Both stay null until then. The Builder's setters return the builder itself
 * for chaining. Of the Builder's values, initialize passes only debug to HttpHelper, as its log
 * switch.
 */
package com.obraren.game.net

import android.app.Application
import android.content.Context
import com.obraren.game.data.HeaderProvider
import com.obraren.game.utils.net.HttpHelper

/**
 * Network settings handed over at start; initialize keeps them and sets up HttpHelper.
 */
object NetConfig {
    var config: Builder? = null
        private set
    var application: Application? = null
        private set

    class Builder {
        var host = ""
        var backupHost = ""
        var statHost = ""
        var debug = false
        var headerProvider: HeaderProvider? = null

        fun host(host: String) = also { this.host = host }
        fun backupHost(host: String) = also { backupHost = host }
        fun statHost(host: String) = also { statHost = host }
        fun debug(debug: Boolean) = also { this.debug = debug }
        fun headerProvider(provider: HeaderProvider) = also { headerProvider = provider }
    }

    fun initialize(builder: Builder, context: Context) {
        // Calling initialize again replaces the stored builder and application.
        config = builder
        application = context.applicationContext as Application
        HttpHelper.setup(HttpHelper.Params().withLogEnabled(builder.debug))
    }
}
