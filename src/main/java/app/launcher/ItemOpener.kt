package app.launcher

import dralalio.launcher.core.Launcher

/** Opens list items: a set listener takes the item, else the item's app is started. */
class ItemOpener(private val launcher: Launcher) {
    fun open(launcherState: Launcher, item: ShortcutConfigItem, listener: ItemClickListener?) {
        if (listener != null) {
            listener.onItemClick(item)
            return
        }
        val loader = item.getLoader()
        launcherState.shortcutController.startMainActivity(AppTarget(loader, loader.user), null, null)
    }
}
