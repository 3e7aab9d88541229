package dralalio.launcher.util

import androidx.lifecycle.MutableLiveData
import app.launcher.AppTarget
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.shortcut.ChangePinnedStateCoroutine
import dralalio.launcher.shortcut.ChangePinnedStateWorker
import dralalio.launcher.shortcut.PinSesameShortcutCoroutine
import dralalio.launcher.shortcut.PinnedNotification
import dralalio.launcher.shortcut.ShortcutEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ninja.sesame.lib.bridge.v1.SesameShortcut
import ninja.sesame.lib.bridge.v1.ShortcutAction

/** Pins shortcuts to the launcher and changes their pinned state, through the app's database. */
class ShortcutManager(val context: LauncherCore) {
    /** The latest shortcut pinned, and the latest one that left the store. */
    val pinned = MutableLiveData<PinnedNotification>()
    val unpinned = MutableLiveData<ShortcutEntity>()

    fun shortcutDao() = context.database.shortcutDao()

    fun pinSesameShortcut(shortcut: SesameShortcut, target: AppTarget, action: ShortcutAction): Job =
        context.launch { PinSesameShortcutCoroutine(this@ShortcutManager, shortcut, target, action).run() }

    /** Updates the store and pin tables, saves the state for the app, then hands on the result. */
    fun changePinnedState(notification: PinnedNotification, pinned: Boolean): Job = context.launch {
        val result = withContext(Dispatchers.IO) {
            ChangePinnedStateWorker(this@ShortcutManager, notification, pinned).run().also {
                ChangePinnedStateCoroutine(this@ShortcutManager, notification, pinned).run()
            }
        }
        result.dispatch()
    }

    companion object {
        /** Opens (and if needed creates) the app's database before it is used. */
        fun ensureLoaded() {
            LauncherApplication.instance.core.database.writableDatabase
        }
    }
}
