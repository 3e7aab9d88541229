/*
 * Saves a pinned flag through the shortcut DAO for the item loader and user handle that the pinned
 * notification carries.
 */
package dralalio.launcher.shortcut

internal class ChangePinnedStateCoroutine(private val shortcutManager: ShortcutManager,
                                          private val request: PinnedNotification,
                                          private val pinned: Boolean
) {

    suspend fun run()  {
        shortcutManager.shortcutDao().save(request.itemLoader, request.userHandle, pinned)
    }

}
