/*
 * Pins or unpins a stored shortcut synchronously and reports the outcome in a PinResult. Pinning
 * updates the existing store item and posts the request. Unpinning inserts the entity's id and
 * name through the shortcut DAO, zeroes its pin row, removes it from the store and sets the entity
 * as the result value.
 */
package dralalio.launcher.shortcut

import app.launcher.Logger

internal class ChangePinnedStateWorker(private val shortcutManager: ShortcutManager,
                                       private val request: PinnedNotification,
                                       private val pinned: Boolean
) {

    fun run() : PinResult {
        val pinResult = PinResult(shortcutManager.context)

        val shortcutRequest = ShortcutRequest(shortcutManager.context)
        val shortcutStore = shortcutManager.context.database.shortcutStore
        try {
            if (pinned) {
                // If no item has this id, the result is returned with nothing posted.
                val shortcutItem = shortcutStore.findItem(request.toEntity().id) ?: return pinResult
                shortcutRequest.setPinned(shortcutItem, pinned)
                shortcutStore.updateItem(shortcutItem)
                pinResult.post(request)
            } else {
                val entity = request.toEntity()
                val database = shortcutManager.context.database
                database.shortcutDao().insert(entity.id, entity.name)
                database.pinDao().update(entity.rowId, pinned = 0)
                shortcutStore.removeItem(entity.id)
                pinResult.setValue(entity)
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }

        return pinResult
    }

}
