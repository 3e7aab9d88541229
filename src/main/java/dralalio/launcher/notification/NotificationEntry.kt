package dralalio.launcher.notification

import android.app.Notification
import android.content.Context
import android.graphics.drawable.Drawable
import android.media.session.MediaSession
import android.service.notification.StatusBarNotification
import android.view.View
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.util.AppLauncher

/** One shown notification with its ranking; entries are equal when their keys are. */
class NotificationEntry private constructor(
    private val context: Context,
    val notification: StatusBarNotification,
    val ranked: RankedNotification,
    val actions: List<Notification.Action>,
) {
    constructor(context: Context, sbn: StatusBarNotification, ranked: RankedNotification) :
        this(context, sbn, ranked, emptyList())

    constructor(entry: NotificationEntry, ranked: RankedNotification) :
        this(entry.context, entry.notification, ranked, entry.actions)

    val key: String = notification.key
    private val keyHash = key.hashCode()
    val groupKey: String? = notification.notification.group
    val isSummary: Boolean = notification.notification.flags and Notification.FLAG_GROUP_SUMMARY != 0
    val index: NotificationIndex = NotificationIndex().apply { register(notification) }
    val mediaToken: MediaSession.Token? =
        notification.notification.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION)

    /** Removal reason from the system, or -1 while not removed. */
    var reason = -1
        private set
    var removedAt = 0L
        private set

    /** The large icon is loaded by [loadArtwork] off the main thread. */
    val isArtworkPending: Boolean
        get() = notification.notification.getLargeIcon() != null

    /** True when the expanded form has more actions than the compact media form shows. */
    val isExpanded: Boolean
        get() {
            val all = notification.notification.actions?.size ?: 0
            val compact = notification.notification.extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS)
            return compact != null && all > compact.size
        }

    fun setRemoved(reason: Int) {
        this.reason = reason
    }

    fun setRemovedTime(time: Long) {
        removedAt = time
    }

    fun matchesKey(key: String, hashCode: Int) = keyHash == hashCode && this.key == key

    fun loadArtwork(): Drawable? = notification.notification.getLargeIcon()?.loadDrawable(context)

    fun handleClick(core: LauncherCore, view: View): Boolean =
        AppLauncher.tryLaunchSession(core.context, notification.notification.contentIntent, null, view)

    /** A notification with its own custom layout sizes itself. */
    @Suppress("DEPRECATION")
    fun isSizeHandled(core: LauncherCore, expanded: Boolean): Boolean {
        val n = notification.notification
        return (if (expanded) n.bigContentView else n.contentView) != null
    }

    /** A copy carrying the notification's tappable actions, or null when they are already attached. */
    fun withCustomActions(): NotificationEntry? {
        val found = notification.notification.actions?.filter { it.actionIntent != null }.orEmpty()
        if (found.map { it.title?.toString() } == actions.map { it.title?.toString() })
            return null
        return NotificationEntry(context, notification, ranked, found)
    }

    override fun equals(other: Any?) = other is NotificationEntry && other.key == key

    override fun hashCode() = keyHash
}
