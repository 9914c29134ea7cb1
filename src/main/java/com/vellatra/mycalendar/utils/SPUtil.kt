package com.vellatra.mycalendar.utils

import android.content.Context

/**
 * The app's settings in SharedPreferences. A value is read and written by the type of the default
 * or of the value: Boolean, else Long.
 */
object SPUtil {
    private const val FILE_NAME = "mycalendar"

    private fun preferences(context: Context) =
            context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    operator fun get(context: Context, key: String, default: Any): Any {
        val sp = preferences(context)
        return if (default is Boolean) sp.getBoolean(key, default) else sp.getLong(key, default as Long)
    }

    fun put(context: Context, key: String, value: Any) {
        val editor = preferences(context).edit()
        if (value is Boolean) editor.putBoolean(key, value) else editor.putLong(key, value as Long)
        editor.apply()
    }
}
