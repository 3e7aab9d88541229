package dralalio.launcher.icon

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import app.launcher.BitmapIconDrawable
import app.launcher.IconStorage

/** Draws icons at the launcher's icon size and shape, and keeps drawn icons in [iconStorage]. */
class IconCache(
        private val context: Context,
        private val iconManager: IconManager,
        private val iconStorage: IconStorage,
        val iconDpi: Int,
        val iconSize: Int
) {
    /**
     * The icon pack's shape wins; otherwise adaptive icons (and, when reshaping is on, other icons on
     * a white plate) are clipped to the launcher's shape. Style 1 draws the icon in grey.
     */
    fun prepareIcon(drawable: Drawable, iconStyle: Int): Drawable {
        val bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val packShape = iconManager.getOrLoadShape()
        if (packShape != null) packShape.draw(canvas, drawable, iconSize) else drawShaped(canvas, drawable)
        if (iconStyle == ICON_STYLE_GREY) {
            val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) }) }
            val grey = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            bitmap.eraseColor(Color.TRANSPARENT)
            canvas.drawBitmap(grey, 0f, 0f, paint)
        }
        return BitmapIconDrawable(bitmap)
    }

    /** The stored icon under [key], else [load]'s icon prepared and stored. */
    fun getIcon(key: String, iconStyle: Int, load: () -> Drawable?): Drawable? {
        val name = "$key@$iconDpi-$iconSize-$iconStyle"
        IconManager.decodeIcon(iconStorage.read(name))?.let { return it }
        val icon = prepareIcon(load() ?: return null, iconStyle)
        IconManager.drawableToBitmap(icon)?.let(IconManager::bitmapToPng)?.let { iconStorage.write(name, it) }
        return icon
    }

    private fun drawShaped(canvas: Canvas, drawable: Drawable) {
        val size = iconSize
        val adaptive = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && drawable is AdaptiveIconDrawable
        if (!adaptive && !iconManager.isReshapeNonAdaptiveIcons) {
            drawable.setBounds(0, 0, size, size)
            drawable.draw(canvas)
            return
        }
        canvas.save()
        canvas.clipPath(scaledShapePath(size))
        if (adaptive) {
            // The layers of an adaptive icon reach a quarter of the size beyond each visible edge.
            val extra = size / 4
            drawable as AdaptiveIconDrawable
            for (layer in listOfNotNull(drawable.background, drawable.foreground)) {
                layer.setBounds(-extra, -extra, size + extra, size + extra)
                layer.draw(canvas)
            }
        } else {
            canvas.drawColor(Color.WHITE)
            val inset = size / 6
            drawable.setBounds(inset, inset, size - inset, size - inset)
            drawable.draw(canvas)
        }
        canvas.restore()
    }

    companion object {
        const val ICON_STYLE_GREY = 1
    }
}
