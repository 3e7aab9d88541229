package app.launcher

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable

/** A glyph in the foreground colour, centred on a square of the background colour, 48 dp in size. */
class TintedIconDrawable(context: Context, icon: Drawable, backgroundColor: Int, foregroundColor: Int) :
        LayerDrawable(arrayOf(ColorDrawable(backgroundColor),
                InsetDrawable(icon.mutate().apply { setTint(foregroundColor) }, 0.25f))) {
    init {
        val size = (48 * context.resources.displayMetrics.density).toInt()
        setLayerSize(0, size, size)
        setLayerSize(1, size, size)
    }
}
