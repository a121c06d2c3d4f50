package com.base.util

import unnamed.ApiEndpoints

/** The API host: ApiEndpoints' unless the system property `server.host` points elsewhere. */
object ServerConfig {
    fun mainHost(): String = System.getProperty("server.host") ?: ApiEndpoints.apiBaseUrl()

    fun spareHost(): String = mainHost()
}
