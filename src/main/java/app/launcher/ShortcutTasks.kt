package app.launcher

import dralalio.launcher.core.Launcher
import dralalio.launcher.shortcut.ShortcutStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch

/** A change of installed packages applied to the pinned shortcut store; starts when made. */
abstract class ShortcutChangeTask(protected val launcher: Launcher) {
    protected val store: ShortcutStore
        get() = launcher.database.shortcutStore

    protected abstract fun apply()

    /** Shown if the package still has activities for its user, else hidden. */
    protected fun refresh(change: PackageUser, controller: ShortcutController) {
        val installed = controller.getActivityList(change.packageName, launcher.users.getUser(change.userSerial)).isNotEmpty()
        store.setState(change, if (installed) ShortcutStore.STATE_ACTIVE else ShortcutStore.STATE_HIDDEN)
    }

    protected fun start() {
        launcher.launch(inOrder) {
            try {
                apply()
            } catch (e: Exception) {
                logError(e, "Shortcut change failed")
            }
        }
    }

    private companion object {
        /** One task at a time, in the order they start, so "removed" then "added" ends added. */
        @OptIn(ExperimentalCoroutinesApi::class)
        val inOrder = Dispatchers.IO.limitedParallelism(1)
    }
}

/** Packages added or changed: their shortcuts are shown again. */
class AddShortcutsTask(launcher: Launcher, private val controller: ShortcutController, private val changes: List<PackageUser>) :
    ShortcutChangeTask(launcher) {
    init { start() }

    override fun apply() = changes.forEach { refresh(it, controller) }
}

class RemoveDisabledTask(launcher: Launcher, private val changes: List<PackageUser>) : ShortcutChangeTask(launcher) {
    init { start() }

    override fun apply() = changes.forEach { store.setState(it, ShortcutStore.STATE_DISABLED) }
}

class RemoveHiddenTask(launcher: Launcher, private val changes: List<PackageUser>) : ShortcutChangeTask(launcher) {
    init { start() }

    override fun apply() = changes.forEach { store.setState(it, ShortcutStore.STATE_HIDDEN) }
}

class RemoveDeletedTask(launcher: Launcher, private val changes: List<PackageUser>) : ShortcutChangeTask(launcher) {
    init { start() }

    override fun apply() = changes.forEach { store.removePackage(it) }
}

/** Checks every stored package at start. */
class InitialLoadTask(launcher: Launcher, private val controller: ShortcutController) : ShortcutChangeTask(launcher) {
    init { start() }

    override fun apply() = store.getPackages().forEach { refresh(it, controller) }
}
