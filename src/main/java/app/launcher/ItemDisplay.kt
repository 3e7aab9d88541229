package app.launcher

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import dralalio.launcher.core.LauncherActivity
import kotlinx.coroutines.Job

/** An item the launcher shows in its lists: title, icon and how it is opened. */
interface ItemDisplay {
    var isLoaded: Boolean

    fun getIcon(): Drawable?
    fun getTitle(): CharSequence
    fun getDefaultIcon(): Drawable
    fun isShortcut(): Boolean
    fun open(launcher: LauncherActivity, view: View, options: LaunchOptions, customIntent: Bundle?)
}

/** A view that shows an item's icon, possibly loaded later by a job it keeps. */
interface ImageTarget {
    fun setIcon(icon: Drawable?)
    fun setJob(job: Job)
}

/** Told when an item is opened; takes over the opening when set. */
fun interface ItemClickListener {
    fun onItemClick(item: ShortcutConfigItem)
}
