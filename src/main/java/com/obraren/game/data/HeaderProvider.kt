package com.obraren.game.data

import org.json.JSONObject

/**
 * Supplies the base params sent with every backend request.
 */
interface HeaderProvider {
    fun provide(): JSONObject?
}
