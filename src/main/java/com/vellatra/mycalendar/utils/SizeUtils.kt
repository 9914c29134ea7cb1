package com.vellatra.mycalendar.utils

import android.content.Context
import android.util.TypedValue

/**
 * sp to pixels by the display's scaled density: whole pixels for a Float, exact ones for an Int.
 */
object SizeUtils {
    fun sp2px(context: Context, sp: Float): Int = (toPx(context, sp) + 0.5f).toInt()

    fun sp2px(context: Context, sp: Int): Float = toPx(context, sp.toFloat())

    private fun toPx(context: Context, sp: Float) =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics)
}
