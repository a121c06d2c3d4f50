package com.base.util

object H5LoadConfig {
    /** Test builds load the online page without comparing it to the bundled one. */
    fun skipMd5Check(): Boolean = EnvironmentUtil.isTestEnvironment()
}
