/*
 * Wraps an app activity that creates shortcuts as a launcher item of type 2, binding its label and
 * a one-letter section at construction. Icons come from the cache when one is given, else from the
 * subclass's loadIcon, else the system default; opening goes to the subclass's start, which either
 * fires the LauncherApps config intent sender or starts the activity with ACTION_CREATE_SHORTCUT.
 */
package dralalio.launcher.shortcut

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import app.launcher.ItemClickListener
import app.launcher.ItemInfo
import app.launcher.ItemKey
import app.launcher.ItemLoader
import app.launcher.LaunchOptions
import dralalio.launcher.core.Launcher
import dralalio.launcher.core.LauncherActivity
import dralalio.launcher.icon.IconCache
import dralalio.launcher.scrollbar.Section

/** An activity that makes shortcuts for the launcher; opening it starts the activity. */
abstract class ShortcutSource(
    launcher: Launcher,
    loader: ItemLoader,
    index: Int,
    label: String,
    private val cache: IconCache?
) : ItemInfo(launcher, loader, ItemKey(index, TYPE)) {

    init {
        // The section is the label's first character upper-cased, e.g. "maps" gives M; an empty
        // label gives an empty section.
        bind(index, label, loader.title, null, index, Section(label.take(1).uppercase()), 0, 0)
    }

    protected abstract fun loadIcon(): Drawable?

    override fun getDefaultIcon(): Drawable =
        cache?.getIcon("${loader.packageName}/${loader.className}", 0, ::loadIcon) ?: loadIcon()
            ?: context.packageManager.defaultActivityIcon

    override fun isShortcut(): Boolean = true

    override fun openAfterCheck(launcherState: Launcher, containerView: View?, listener: ItemClickListener?, options: Bundle?) {
        // With a click listener the item goes through launchItem; without one it starts at once
        // with the given options.
        if (listener != null) launchItem(launcherState, listener) else start(options)
    }

    override fun open(launcher: LauncherActivity, view: View, options: LaunchOptions, customIntent: Bundle?) =
        start(options.options)

    protected abstract fun start(options: Bundle?)

    /** A shortcut config activity from LauncherApps, started through its intent sender. */
    class ShortcutConfigEntry(
        launcher: Launcher,
        private val info: LauncherActivityInfo,
        index: Int,
        cache: IconCache?
    ) : ShortcutSource(
        launcher, ItemLoader(launcher, info.componentName.packageName, info.componentName.className, info.user),
        index, info.label.toString(), cache
    ) {
        override fun loadIcon(): Drawable? = info.getIcon(0)

        override fun start(options: Bundle?) {
            // When no intent sender is returned nothing is started.
            val sender = launcher.shortcutController.getConfigIntent(info) ?: return
            context.startIntentSender(sender, null, 0, 0, 0, options)
        }
    }

    /** A shortcut-creating activity found through PackageManager, started by its intent. */
    class ShortcutResolveEntry(
        launcher: Launcher,
        private val info: ActivityInfo,
        private val packageManager: PackageManager,
        index: Int,
        cache: IconCache?
    ) : ShortcutSource(
        launcher, ItemLoader(launcher, info.packageName, info.name), index, info.loadLabel(packageManager).toString(), cache
    ) {
        override fun loadIcon(): Drawable? = info.loadIcon(packageManager)

        override fun start(options: Bundle?) {
            // The explicit component sends the create-shortcut request to this activity alone;
            // FLAG_ACTIVITY_NEW_TASK lets context start it even when context is not an Activity.
            val intent = Intent(Intent.ACTION_CREATE_SHORTCUT)
                .setComponent(ComponentName(info.packageName, info.name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent, options)
        }
    }

    companion object {
        /**
         * Item type used in this item's ItemKey.
         */
        const val TYPE = 2
    }
}
