/*
 * Screen-size and unit-conversion helpers that delegate to QMUIDisplayHelper, plus two
 * proportional scaling functions computed locally.
 */
package com.obraren.game.utils

import android.content.Context
import android.view.View
import com.qmuiteam.qmui.util.QMUIDisplayHelper

object DimenUtils {

    fun screenWidth(context: Context): Int {
        return QMUIDisplayHelper.getScreenWidth(context)
    }

    fun screenHeight(context: Context): Int {
        return QMUIDisplayHelper.getScreenHeight(context)
    }

    fun dpToPx(context: Context, dp: Int): Int {
        return QMUIDisplayHelper.dpToPx(dp)
    }

    fun spToPx(context: Context, sp: Int): Int {
        return QMUIDisplayHelper.sp2px(context, sp)
    }

    fun pxToDp(context: Context, px: Int): Int {
        return QMUIDisplayHelper.px2dp(context, px)
    }

    fun pxToSp(context: Context, px: Int): Int {
        return QMUIDisplayHelper.px2sp(context, px)
    }

    fun navigationBarHeight(context: Context): Int {
        return QMUIDisplayHelper.getNavMenuHeight(context)
    }

    fun usefulScreenHeight(view: View): Int {
        return QMUIDisplayHelper.getUsefulScreenHeight(view)
    }

    /**
     * This returns size * value / base, because the 0.1 factors cancel, and truncates toward zero.
     * For example, value 3, size 100 and base 4 give 75. If base is 0, the division gives infinity
     * or NaN before toInt().
     */
    fun scaleSize(value: Int, size: Int, base: Int): Int {
        return (size * (0.1 * value / (0.1 * base))).toInt()
    }

    /**
     * This uses the same formula as scaleSize with the last two parameters swapped. For example,
     * value 1, base 3 and size 10 give 3.
     */
    fun scaleValue(value: Int, base: Int, size: Int): Int {
        return (size * (0.1 * value / (0.1 * base))).toInt()
    }

}
