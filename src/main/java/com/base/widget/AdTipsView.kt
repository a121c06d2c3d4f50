/*
 * Two tip views lay text over an activity's content frame. Both use TipOverlay and differ only in
 * text size and position. TipOverlay creates its TextView once, adds it on the first show and
 * removes it on hide, so show and hide can be repeated.
 */
package com.base.widget

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/** A tip laid over the activity's content while a reward video plays. */
class AdTipsView(activity: Activity) {
    private val tip = TipOverlay(activity, 14f, Gravity.TOP or Gravity.CENTER_HORIZONTAL)

    fun show() = tip.show("看完视频即可领取奖励")

    fun hide() = tip.hide()
}

/** The reward video's big tip, with the text the page gave. */
class AdBigTipsView(activity: Activity) {
    private val tip = TipOverlay(activity, 20f, Gravity.CENTER)

    fun show(text: CharSequence) = tip.show(text)

    fun hide() = tip.hide()
}

private class TipOverlay(activity: Activity, sizeSp: Float, private val gravity: Int) {
    /**
     * android.R.id.content is a FrameLayout, which is why the layout params carry a gravity.
     */
    private val content: ViewGroup = activity.findViewById(android.R.id.content)
    private val view = TextView(activity).apply {
        textSize = sizeSp
        setTextColor(Color.WHITE)
        // The background is translucent black behind white text. The padding values are pixels,
        // not dp.
        setBackgroundColor(0x99000000.toInt())
        setPadding(24, 12, 24, 12)
    }

    fun show(text: CharSequence) {
        view.text = text
        // Showing while already visible only updates the text, so the view is never added twice.
        if (view.parent == null) {
            content.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity))
        }
    }

    fun hide() {
        content.removeView(view)
    }
}
