package com.common.game.data.model

import unnamed.BaseResponse

data class FirstEcpmResponse(val data: Bean?) : BaseResponse() {
    /** 1 when the cash-out data changed. */
    data class Bean(val updateState: Int = 0)
}
