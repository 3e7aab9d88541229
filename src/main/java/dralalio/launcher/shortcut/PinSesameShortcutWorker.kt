/*
 * Builds a pinned shortcut item from a Sesame shortcut, app target and action, then adds it to the
 * shortcut store. It then posts a PinnedNotification for the item through a PinResult. After
 * adding, the item's id is read back by item loader and name and set on the item.
 */
package dralalio.launcher.shortcut

import app.launcher.AppTarget
import app.launcher.Logger
import ninja.sesame.lib.bridge.v1.SesameShortcut
import ninja.sesame.lib.bridge.v1.ShortcutAction

internal class PinSesameShortcutWorker(private val shortcutManager: ShortcutManager,
                                       private val sesameShortcut: SesameShortcut,
                                       private val appTarget: AppTarget,
                                       private val shortcutAction: ShortcutAction
) {

    fun run(): PinResult {
        val shortcutStore = shortcutManager.context.database.shortcutStore
        val pinResult = PinResult(shortcutManager.context)

        val request = ShortcutRequest(shortcutManager.context)
        try {
            val shortcutItem = request.create(sesameShortcut, appTarget, shortcutAction)
            request.setPinned(shortcutItem, true)
            shortcutStore.addShortcut(shortcutItem)
            // A missing id throws, so the catch logs it and the result has nothing posted.
            val id = shortcutStore.findId(shortcutItem.itemLoader, shortcutItem.name) ?: error("id is null")
            shortcutItem.id = id
            // The notification is built after the id is set, so it carries that id.
            val notification = PinnedNotification(shortcutManager.context, shortcutItem)
            pinResult.post(notification)
        } catch (e: Exception) {
            Logger.logException(e)
        }

        return pinResult
    }

}
