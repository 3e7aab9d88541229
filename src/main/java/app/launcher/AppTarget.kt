package app.launcher

import android.content.ComponentName
import android.os.UserHandle

/** An app activity of one user, as started through LauncherApps. */
class AppTarget(val loader: ItemLoader, val user: UserHandle?) {
    val component: ComponentName
        get() = ComponentName(loader.packageName, loader.className ?: "")
}
