package com.base.channel

/** Audit and filter state; audit mode holds until the common filter or MainActivity clears it. */
object ChannelState {
    var isAuditMode = true
    private var filterEnabled = true

    fun isSkipSplash(): Boolean = isAuditMode

    fun isNeedCommonFilter(): Boolean = filterEnabled

    fun setFilterEnabled(b: Boolean) {
        filterEnabled = b
    }
}
