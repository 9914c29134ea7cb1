package com.vellatra.mycalendar

import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper, its clock moving on, until [done] holds, while background work (database
 * queries) goes on.
 */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Records what a view draws: its texts in order with their places, and its circles. */
class RecordingCanvas : Canvas() {
    class Drawn(val text: String, val x: Float, val y: Float, val color: Int, val style: Paint.Style)

    val texts = mutableListOf<Drawn>()
    val circles = mutableListOf<Drawn>()

    override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
        texts += Drawn(text, x, y, paint.color, paint.style)
    }

    override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) {
        circles += Drawn("", cx, cy, paint.color, paint.style)
    }

    fun text(text: String) = texts.single { it.text == text }

    /** The text drawn under a day number. */
    fun under(day: String) = texts[texts.indexOf(text(day)) + 1].text
}
