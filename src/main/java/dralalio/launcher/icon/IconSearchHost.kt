package dralalio.launcher.icon

import android.graphics.drawable.Drawable

/** Gives icon rows their icons and takes the chosen one. */
interface IconSearchHost {
    /** Loads the icon at [position] (may be slow). */
    suspend fun loadIcon(position: Int): Drawable?

    /** The icon at [position] if it is already at hand, else null. */
    fun getIcon(position: Int): Drawable?

    fun bindSelection(item: IconItem)
}
