package dralalio.launcher.icon

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.drawable.Drawable
import app.launcher.BitmapIconDrawable

/** A shape an icon pack puts every icon into. */
abstract class IconShape {
    /** Draws [icon] in this shape into the square (0, 0, size, size) of [canvas]. */
    abstract fun draw(canvas: Canvas, icon: Drawable, size: Int)
}

/** The launcher's current shape path (a 100x100 box) scaled to [size] px. */
internal fun scaledShapePath(size: Int): Path = Path(IconManager.currentShapePath).apply {
    transform(Matrix().apply { setScale(size / 100f, size / 100f) })
}

/**
 * Draws [icon] into the pack's shape, or without one into the launcher's shape, with [badge] (if any)
 * small in the bottom-right corner.
 */
fun IconShape?.createIcon(icon: Drawable, badge: Drawable?): Drawable {
    val size = if (icon.intrinsicWidth > 0) icon.intrinsicWidth else 48
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    if (this != null) {
        draw(canvas, icon, size)
    } else {
        canvas.save()
        canvas.clipPath(scaledShapePath(size))
        icon.setBounds(0, 0, size, size)
        icon.draw(canvas)
        canvas.restore()
    }
    if (badge != null) {
        val badgeSize = size * 2 / 5
        badge.setBounds(size - badgeSize, size - badgeSize, size, size)
        badge.draw(canvas)
    }
    return BitmapIconDrawable(bitmap)
}
