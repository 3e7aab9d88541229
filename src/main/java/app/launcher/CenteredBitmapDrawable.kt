package app.launcher

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect

/**
 * Draws the bitmap scaled into its bounds, centered and inset on every side.
 * @param bitmap the bitmap to draw
 * @param insetScale scaling factor for the bounds, a value of 1f will not reduce the bounds at all, 0.6 for example
 * will reduce the size to 60%
 */
class CenteredBitmapDrawable(bitmap: Bitmap, insetScale: Float) : SimpleBitmapDrawable(bitmap) {
    /**
     * Until bounds are first set, draws at the bitmap's own size from the origin.
     */
    private var modifiedBounds = Rect(0, 0, bitmap.width, bitmap.height)
    /**
     * Inset fraction per side, e.g. insetScale 0.6 gives (1 - 0.6) / 2 = 0.2.
     */
    private val boundsScale = (1f - insetScale) / 2

    override fun draw(canvas: Canvas) {
        canvas.drawBitmap(bitmap, null, modifiedBounds, paint)
    }

    override fun onBoundsChange(bounds: Rect?) {
        super.onBoundsChange(bounds)
        if (bounds == null) return
        // Each side is inset by its own dimension. With 100x50 bounds and insetScale 0.6 that is
        // 20 px left and right and 10 px top and bottom, giving a 60x30 rect.
        val inset = (bounds.right - bounds.left) * boundsScale
        val insetY = (bounds.bottom - bounds.top) * boundsScale
        modifiedBounds = Rect(
            (bounds.left + inset).toInt(), (bounds.top + insetY).toInt(),
            (bounds.right - inset).toInt(), (bounds.bottom - insetY).toInt()
        )
    }
}
