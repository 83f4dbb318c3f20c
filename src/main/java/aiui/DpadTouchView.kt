/*
 * Turns touch gestures on a transparent view into D-pad keys, sending each key to the listener as
 * a "down" then "up" pair. A drag of at least three times the system touch slop sends one arrow
 * along the larger axis, and a touch lifted before any such drag sends Enter. The triggered flag,
 * cleared on each ACTION_DOWN, limits every gesture to one key.
 */
package aiui

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import app.glasses.ReduceFunction
import kotlin.math.abs

internal class DpadTouchView(
    context: Context,
    private val listener: ReduceFunction,
) : View(context) {
    private val touchSlop: Float = ViewConfiguration.get(context).scaledTouchSlop * 3.0f
    private var downX = 0f
    private var downY = 0f
    private var triggered = false

    init {
        setBackgroundColor(android.graphics.Color.TRANSPARENT)
        isClickable = false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                triggered = false
                true
            }
            MotionEvent.ACTION_MOVE -> {
                if (!triggered) {
                    val dx = event.x - downX
                    val dy = event.y - downY
                    if (abs(dx) >= touchSlop || abs(dy) >= touchSlop) {
                        triggered = true
                        val key = when {
                            // Ties go to the vertical axis: dx 40 and dy -40 give ArrowUp, because
                            // |dx| is not greater than |dy| and dy is negative.
                            abs(dx) > abs(dy) -> if (dx > 0) "ArrowRight" else "ArrowLeft"
                            else -> if (dy > 0) "ArrowDown" else "ArrowUp"
                        }
                        listener(key, "down")
                        listener(key, "up")
                    }
                }
                true
            }
            MotionEvent.ACTION_UP -> {
                if (!triggered) {
                    listener("Enter", "down")
                    listener("Enter", "up")
                }
                true
            }
            // A cancelled gesture sends nothing, even when no arrow was sent.
            MotionEvent.ACTION_CANCEL -> true
            else -> super.onTouchEvent(event)
        }
    }
}
