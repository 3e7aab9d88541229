package dralalio.launcher.core

import androidx.lifecycle.MutableLiveData
import app.launcher.IconReloader

/** Icon-wide events: icon views observe [iconsChanged] and draw their icons again. */
object LauncherIcons {
    val iconsChanged = MutableLiveData<IconReloader.IconSet>()

    /** Stored icons were drawn with the old shape, so they are deleted. */
    fun invalidateIcons(launcher: LauncherScope) {
        launcher.iconStorage.clear()
    }
}
