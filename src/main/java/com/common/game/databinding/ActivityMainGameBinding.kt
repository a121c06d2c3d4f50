/*
 * Binds the activity_main_game layout. bind casts the root to FrameLayout and finds the three
 * child views by id, and getRoot returns that root.
 */
package com.common.game.databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.common.game.R
import com.common.game.ui.widget.StartView

/** View binding of R.layout.activity_main_game, written by hand. */
class ActivityMainGameBinding private constructor(
    private val rootView: FrameLayout,
    val fragmentContainer: FrameLayout,
    val svMainStart: StartView,
    val tvDebugMode: TextView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * JvmStatic makes bind a static Java method, which ChannelActivity's reflective call with
         * a null receiver requires.
         */
        @JvmStatic
        fun bind(view: View): ActivityMainGameBinding = ActivityMainGameBinding(
            view as FrameLayout,
            view.findViewById(R.id.fragment_container),
            view.findViewById(R.id.sv_main_start),
            view.findViewById(R.id.tv_debug_mode),
        )
    }
}
