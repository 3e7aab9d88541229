package app.launcher

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

object DrawableTint {
    /** Tints the drawable (mutated first, so other users of the same resource keep their colours). */
    fun setTint(drawable: Drawable, color: Int) {
        DrawableCompat.setTint(drawable.mutate(), color)
    }
}
