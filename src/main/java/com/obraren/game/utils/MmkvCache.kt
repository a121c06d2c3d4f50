package com.obraren.game.utils

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * Caches one MMKV instance per id in a process-wide map, so repeated lookups reuse the first
 * instance opened for that id.
 */
object MmkvCache {

    private val cache = mutableMapOf<String, MMKV>()

    @Deprecated("this method is not savely", ReplaceWith("getInstance(context,id)"))
    fun getInstance(id: String = "defaultMMKV"): MMKV {
        val instance: MMKV
        if (cache.containsKey(id)) {
            instance = cache[id]!!
        } else {
            instance = MMKV.mmkvWithID(id)
            cache[id] = instance
        }
        return instance
    }

    fun getInstance(context: Context, id: String = "defaultMMKV"): MMKV {
        // A null root directory is taken to mean that MMKV is not initialised. It is initialised
        // here so that mmkvWithID below can open storage.
        if (MMKV.getRootDir() == null) {
            MMKV.initialize(context)
        }

        val instance: MMKV
        // If the id is already cached, the cached instance is returned without opening the store
        // again. The default id is "defaultMMKV".
        if (cache.containsKey(id)) {
            instance = cache[id]!!
        } else {
            instance = MMKV.mmkvWithID(id)
            cache[id] = instance
        }
        return instance
    }
}
