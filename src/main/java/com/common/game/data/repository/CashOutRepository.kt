package com.common.game.data.repository

import com.base.net.sandwich.handler.ApiResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import unnamed.AccountRepository

class CashOutRepository {
    /** Uploads the ecpm and emits the server's update state, 0 on failure. */
    fun updateCashOut(type: Int, ecpm: Double): Flow<Int> = flow {
        val result = AccountRepository().firstEcpmUpload(type, ecpm)
        emit(if (result is ApiResult.Success) result.data.data?.updateState ?: 0 else 0)
    }
}
