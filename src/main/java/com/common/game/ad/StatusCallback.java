/*
 * Receives each ad event or status as one JSON string.
 */
package com.common.game.ad;

public interface StatusCallback {

    void call(String json);
}
