package com.base.util

import android.util.Base64
import java.security.MessageDigest

object MD5Util {
    /** Base64 of the MD5 digest, the form of a Content-MD5 header. */
    fun getFileMD5Base64(bytes: ByteArray): String =
        Base64.encodeToString(MessageDigest.getInstance("MD5").digest(bytes), Base64.NO_WRAP)
}
