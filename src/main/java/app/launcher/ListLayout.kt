package app.launcher

import dralalio.launcher.R
import dralalio.launcher.core.LauncherCore

/** Sizes of the item list. */
class ListLayout(private val core: LauncherCore) {
    /** Padding on both sides of the list together, in px. */
    val horizontalPadding: Int
        get() = 2 * core.context.resources.getDimensionPixelSize(R.dimen.fixed_margin)
}
