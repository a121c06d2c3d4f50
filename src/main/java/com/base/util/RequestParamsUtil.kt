package com.base.util

import com.google.gson.Gson
import com.google.gson.JsonObject

object RequestParamsUtil {
    /** A fresh JSON body of the base params, for callers to add their fields to. */
    fun createBaseParams(): JsonObject = Gson().toJsonTree(CommonParams.buildParams()).asJsonObject
}
