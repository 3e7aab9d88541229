package dralalio.launcher.shortcut

import android.content.pm.ShortcutInfo
import app.launcher.ShortcutController
import dralalio.launcher.core.Launcher

/** An app shortcut as LauncherApps gives it. */
interface ShortcutItem {
    val id: String
}

/** A shortcut read from LauncherApps, with the controller it is started and drawn through. */
class ShortcutEntry(
    launcher: Launcher,
    controller: ShortcutController,
    val info: ShortcutInfo
) : ShortcutItem {
    override val id: String
        get() = info.id
}
