package dralalio.launcher.icon

import dralalio.launcher.core.LauncherCore

/** The icon settings item icons are made with. */
class IconConfig(private val core: LauncherCore) {
    /** The icon pack's shape, or null for the launcher's own shape. */
    val iconShape: IconShape?
        get() = core.iconManager.getOrLoadShape()
}
