/*
 * Wraps an optional drawable so it reports a fixed intrinsic size but is drawn centered at a
 * fraction of whatever bounds it gets. Alpha and colour filter pass through to the wrapped
 * drawable, and a null drawable draws nothing.
 */
package app.launcher

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

/** Shows [drawable] centered at [scale] of a [width] x [height] artwork area. */
class ArtworkDrawable(
    private val drawable: Drawable?,
    private val width: Int,
    private val height: Int,
    private val scale: Float,
) : Drawable() {

    override fun getIntrinsicWidth() = width

    override fun getIntrinsicHeight() = height

    override fun onBoundsChange(bounds: Rect) {
        // For bounds 0,0,200,100 at scale 0.5, w is 100 and h is 50, giving inner bounds
        // 50,25,150,75; an odd size such as 101 loses one pixel to w / 2.
        val w = (bounds.width() * scale).toInt()
        val h = (bounds.height() * scale).toInt()
        drawable?.setBounds(bounds.centerX() - w / 2, bounds.centerY() - h / 2, bounds.centerX() + w / 2, bounds.centerY() + h / 2)
    }

    override fun draw(canvas: Canvas) {
        drawable?.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        drawable?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable?.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
