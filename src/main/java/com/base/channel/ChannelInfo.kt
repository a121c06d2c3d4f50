package com.base.channel

/** The channel this build belongs to and what it may do. */
object ChannelInfo {
    fun getChannel(): String = ChannelConfig.channelCode

    fun allowSensitiveApi(): Boolean = !ChannelState.isAuditMode

    fun isSplashBlocked(): Boolean = ChannelState.isAuditMode
}
