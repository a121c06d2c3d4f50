package com.common.game.data.model

import unnamed.BaseResponse

data class CommonFilterResponse(val data: Bean?) : BaseResponse() {
    /** Audit mode stays on when the field is missing. */
    data class Bean(val auditMode: Boolean = true)
}
