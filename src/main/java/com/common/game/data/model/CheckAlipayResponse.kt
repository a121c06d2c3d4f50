package com.common.game.data.model

import unnamed.BaseResponse

data class CheckAlipayResponse(val data: Bean?) : BaseResponse() {
    /** Whether an Alipay account is bound. */
    data class Bean(val bind: Boolean = false)
}
