package dralalio.launcher.shortcut

import app.launcher.AppTarget
import app.launcher.ItemLoader
import dralalio.launcher.core.LauncherCore
import ninja.sesame.lib.bridge.v1.SesameShortcut
import ninja.sesame.lib.bridge.v1.ShortcutAction

/** A shortcut pinned to the launcher as a store row; id is 0 until the row is read back. */
class PinnedShortcut(
    val itemLoader: ItemLoader,
    val name: String,
    val shortcutId: String?,
    val intent: String?,
    var pinned: Boolean = false,
    var id: Long = 0L,
)

/** A store item as logged when it leaves the store. */
data class ShortcutEntity(val id: Long, val name: String, val rowId: Long)

/** Makes store items from Sesame shortcuts and changes their pinned state. */
class ShortcutRequest(private val core: LauncherCore) {
    fun create(shortcut: SesameShortcut, target: AppTarget, action: ShortcutAction): PinnedShortcut {
        val loader = ItemLoader(core, target.loader.packageName, target.loader.className, target.user)
        return PinnedShortcut(loader, shortcut.displayLabel ?: shortcut.id, shortcut.id, action.intent.toUri(0))
    }

    fun setPinned(item: PinnedShortcut, pinned: Boolean) {
        item.pinned = pinned
    }
}

/** Tells that a shortcut was pinned; read by the pin state change and the store log. */
class PinnedNotification(core: LauncherCore, private val item: PinnedShortcut) {
    val itemLoader: ItemLoader
        get() = item.itemLoader
    val userHandle
        get() = item.itemLoader.user

    fun toEntity() = ShortcutEntity(item.id, item.name, item.id)
}

/** What a pin change produced: a pinned notification or an unpinned entity, handed to the shortcut manager. */
class PinResult(private val core: LauncherCore) {
    private var notification: PinnedNotification? = null
    private var entity: ShortcutEntity? = null

    fun post(notification: PinnedNotification) {
        this.notification = notification
    }

    fun setValue(entity: ShortcutEntity) {
        this.entity = entity
    }

    fun dispatch() {
        notification?.let { core.shortcutManager.pinned.postValue(it) }
        entity?.let { core.shortcutManager.unpinned.postValue(it) }
    }
}

typealias ShortcutManager = dralalio.launcher.util.ShortcutManager
