/*
 * Supplies the product id from ChannelConfig, which CommonParams sends with every request.
 */
package com.base.channel

object ChannelUtil {
    fun productId(): String = ChannelConfig.productId
}
