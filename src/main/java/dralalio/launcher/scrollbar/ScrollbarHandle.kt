/*
 * Draws a rounded thumb at the right edge whose size and place follow the attached RecyclerView's
 * scroll range, extent and offset, and turns touches on the view into jumps to a list position.
 * attach wires a scroll listener that redraws on each scroll; expand widens the thumb until the
 * touch ends.
 */
package dralalio.launcher.scrollbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.launcher.OnboardingItem
import dralalio.launcher.util.ThemeHelper

/** A fast-scroll thumb for the app list: shows the scroll position and scrolls by dragging. */
class ScrollbarHandle(context: Context, attrs: AttributeSet? = null) : View(context, attrs), OnboardingItem.SidePanel {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x80808080.toInt() }
    private val thumbWidth = ThemeHelper.dp(6).toFloat()
    private val minThumb = ThemeHelper.dp(32)
    private var list: RecyclerView? = null
    private var expanded = false
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = invalidate()
    }

    /**
     * Moves the scroll listener from the previous list to the new one, so only one list triggers
     * redraws; null detaches.
     */
    fun attach(recyclerView: RecyclerView?) {
        list?.removeOnScrollListener(scrollListener)
        list = recyclerView
        recyclerView?.addOnScrollListener(scrollListener)
        invalidate()
    }

    /** Widens the thumb to the whole handle until the next drag ends. */
    override fun expand() {
        expanded = true
        invalidate()
    }

    private val track: Int
        get() = height - paddingTop - paddingBottom

    override fun onDraw(canvas: Canvas) {
        val rv = list ?: return
        val range = rv.computeVerticalScrollRange()
        val extent = rv.computeVerticalScrollExtent()
        // Nothing is drawn when the whole list fits on screen, or before layout gives a track.
        if (range <= extent || track <= 0) return
        // E.g. track 1000, extent 500 and range 5000 give 100, raised to minThumb when that is
        // larger and never past the track.
        val thumb = maxOf(track * extent / range, minThumb).coerceAtMost(track)
        // Long math keeps the product from overflowing Int; with thumb 100 and offset 2250 of 4500
        // the top is paddingTop + 450.
        val top = paddingTop + (track - thumb).toLong() * rv.computeVerticalScrollOffset() / (range - extent)
        val right = width - paddingRight.toFloat()
        val thumbWidth = if (expanded) right - paddingLeft else thumbWidth
        canvas.drawRoundRect(right - thumbWidth, top.toFloat(), right, (top + thumb).toFloat(), thumbWidth / 2, thumbWidth / 2, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val rv = list ?: return false
        val count = rv.adapter?.itemCount ?: 0
        if (count == 0 || track <= 0) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Half way down the track on 101 items scrolls to position 50.
                val fraction = ((event.y - paddingTop) / track).coerceIn(0f, 1f)
                rv.scrollToPosition(((count - 1) * fraction).toInt())
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                expanded = false
                invalidate()
            }
        }
        return true
    }
}
