package app.launcher

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

/** Resource look-ups with the context's theme. */
object ResourceUtils {
    fun getDrawable(context: Context, id: Int): Drawable =
        AppCompatResources.getDrawable(context, id) ?: throw Resources.NotFoundException("drawable $id")

    fun getColor(context: Context, id: Int): Int = ContextCompat.getColor(context, id)

    /** A dimension in whole pixels, or 0 when the resource is missing. */
    fun dimensionSafe(context: Context, id: Int): Int = try {
        context.resources.getDimensionPixelSize(id)
    } catch (e: Resources.NotFoundException) {
        0
    }
}
