/*
 * Builds a two-button vertical dialog in code, with no layout resource.
 */
package com.common.game.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

/** The debug dialog: each button calls its listener, then closes the dialog. */
class DMDialog(context: Context, openDebug: View.OnClickListener, disable: View.OnClickListener) :
    Dialog(context) {
    init {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(button("打开调试页", openDebug))
        layout.addView(button("禁用", disable))
        setContentView(layout)
    }

    /**
     * Each button is created with the dialog's context, the one given to the constructor.
     */
    private fun button(text: String, listener: View.OnClickListener) = Button(context).apply {
        this.text = text
        // The listener runs before dismiss, so it can still use the dialog while it is showing.
        setOnClickListener {
            listener.onClick(it)
            dismiss()
        }
    }
}
