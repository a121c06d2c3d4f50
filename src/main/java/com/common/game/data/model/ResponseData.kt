package com.common.game.data.model

import unnamed.BaseResponse

/** An answer whose data no caller reads. */
data class ResponseData(val data: Any?) : BaseResponse()
