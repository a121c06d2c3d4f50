/*
 * Treats any positive debugLevel as a test build, and zero or below as production.
 */
package com.base.util

import com.base.channel.ChannelConfig

object EnvironmentUtil {
    fun isTestEnvironment(): Boolean = ChannelConfig.debugLevel > 0
}
