package app.launcher

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import dralalio.launcher.core.Launcher
import dralalio.launcher.core.LauncherHost
import dralalio.launcher.scrollbar.ScrollbarSettings

/** A launcher list item; gives subclasses and list views its host, loader, key, title and section. */
abstract class ItemInfo(host: LauncherHost, loader: ItemLoader, key: ItemKey) : ShortcutConfigItem(host, loader, key) {
    protected val context: Context
        get() = getHostContext()
    protected val launcher: LauncherHost
        @JvmName("host") get() = getLauncher()
    protected val loader: ItemLoader
        @JvmName("itemLoader") get() = getLoader()
    protected val data: ItemKey
        @JvmName("itemKey") get() = getData()

    val titleText: String
        @JvmName("titleText") get() = getTitleText()
    val group: ScrollbarSettings
        get() = getSection()

    /**
     * Opens an enabled item: a listener or a missing view goes through the item opener, else the item
     * opens itself from the view.
     */
    override fun openAfterCheck(launcherState: Launcher, containerView: View?, listener: ItemClickListener?, options: Bundle?) {
        if (!isEnabled()) return
        if (listener != null || containerView == null) {
            launchItem(launcherState, listener)
            return
        }
        val location = IntArray(2).also(containerView::getLocationOnScreen)
        val bounds = Rect(location[0], location[1], location[0] + containerView.width, location[1] + containerView.height)
        open(launcherState, containerView, LaunchOptions(options, bounds), null)
    }

    /** Opens the item for a tap on view; a list entry that is an ItemClickListener takes the click. */
    fun performAction(launcherState: Launcher, view: View, entry: Any?) =
        openAfterCheck(launcherState, view, entry as? ItemClickListener)
}
