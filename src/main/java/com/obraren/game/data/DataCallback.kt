/*
 * A callback that hands over one untyped result, which may be null.
 */
package com.obraren.game.data

interface DataCallback {
    fun onData(data: Any?)
}
