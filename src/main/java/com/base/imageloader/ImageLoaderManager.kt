/*
 * Keeps one image config and a log flag for the process. Both setters return the manager, so calls
 * can be chained.
 */
package com.base.imageloader

import com.base.imageloader.core.ImageConfig

/** Holds the app-wide image loading config. */
object ImageLoaderManager {
    var config: ImageConfig? = null
        private set
    private var logEnabled = false

    fun configure(config: ImageConfig): ImageLoaderManager = apply { this.config = config }

    fun setLogEnabled(enabled: Boolean): ImageLoaderManager = apply { logEnabled = enabled }
}
