package com.base

/** UI state shared across the app. */
object AppState {
    private var justShowStart = false

    /** True while the start view is shown again over a running game. */
    fun setJustShowStart(b: Boolean) {
        justShowStart = b
    }
}
