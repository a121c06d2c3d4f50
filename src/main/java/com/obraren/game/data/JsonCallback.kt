/*
 * A callback that receives a backend answer as a JSONObject.
 */
package com.obraren.game.data

import org.json.JSONObject

interface JsonCallback {
    fun onResult(jsonObject: JSONObject)
}
