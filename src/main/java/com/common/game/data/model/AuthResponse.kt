package com.common.game.data.model

import unnamed.BaseResponse

data class AuthResponse(val data: Bean?) : BaseResponse() {
    /** The token the login answers. */
    data class Bean(val token: String = "")
}
