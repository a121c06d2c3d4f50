package com.base.imageloader.core

import androidx.annotation.DrawableRes

/** Drawables shown while an image loads and when it fails. */
class ImageConfig private constructor(val placeholder: Int, val error: Int) {
    class Builder {
        private var placeholder = 0
        private var error = 0

        fun placeholder(@DrawableRes res: Int) = apply { placeholder = res }

        fun error(@DrawableRes res: Int) = apply { error = res }

        fun build() = ImageConfig(placeholder, error)
    }
}
