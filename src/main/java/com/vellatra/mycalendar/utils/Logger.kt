package com.vellatra.mycalendar.utils

import android.util.Log

/**
 * Debug lines to the Android log, under the app's tag.
 */
object Logger {
    private const val TAG = "MyCalendar"

    fun d(message: String) {
        Log.d(TAG, message)
    }
}
