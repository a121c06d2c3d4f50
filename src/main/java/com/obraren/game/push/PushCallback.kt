/*
 * Callback contract for push events, receiving an event-type string and client id.
 */
package com.obraren.game.push

interface PushCallback {
    fun onPushEvent(pushEventType: String?, cid: String?)
}
