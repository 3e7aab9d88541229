/*
 * Loads a font resource through ResourcesCompat; a null result falls back to Typeface.DEFAULT.
 */
package common

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

/** Loads bundled fonts from res/font. */
object FontResources {
    fun loadFont(context: Context, fontRes: Int): Typeface = ResourcesCompat.getFont(context, fontRes) ?: Typeface.DEFAULT
}
