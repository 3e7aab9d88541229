package app.launcher

import dralalio.launcher.core.LauncherIcons
import dralalio.launcher.core.LauncherScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Drops stored icons of a set and tells the icon views to draw them again; starts at once unless told not to. */
class IconReloader(private val launcher: LauncherScope, private val iconSet: IconSet, start: Boolean = true) {
    enum class IconSet { ALL_ICONS, APP_ICONS_WITHOUT_LAUNCHER_ICON }

    init {
        if (start) launcher.launch { reload() }
    }

    suspend fun reload() {
        val ownPackage = launcher.context.packageName
        withContext(Dispatchers.IO) {
            launcher.iconStorage.clear { iconSet == IconSet.ALL_ICONS || !it.startsWith(ownPackage) }
        }
        LauncherIcons.iconsChanged.value = iconSet
    }
}
