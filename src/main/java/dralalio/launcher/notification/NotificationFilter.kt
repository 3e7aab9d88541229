/*
 * Keeps the system's notification_badging setting in a field, refreshed by a content observer that
 * then makes the service refresh its active notifications.
 */
package dralalio.launcher.notification

import android.database.ContentObserver
import android.provider.Settings

/** Decides which entries get a dot: none while the system's badging setting is off, and none the ranking forbids. */
class NotificationFilter(private val service: NotificationListener) {

    private val uri = Settings.Secure.getUriFor(BADGING)
    private var badging = readBadging()

    private val observer = object : ContentObserver(service.handler) {
        override fun onChange(selfChange: Boolean) {
            badging = readBadging()
            service.refreshActiveNotifications()
        }
    }

    init {
        service.contentResolver.registerContentObserver(uri, false, observer)
    }

    /**
     * A missing setting counts as on, because the default is 1.
     */
    private fun readBadging() = Settings.Secure.getInt(service.contentResolver, BADGING, 1) == 1

    fun isBlocked(entry: NotificationEntry) = !badging || !entry.ranked.canShowBadge

    /**
     * Unregisters the observer registered in init; until this is called, setting changes keep
     * refreshing the service.
     */
    fun release() {
        service.contentResolver.unregisterContentObserver(observer)
    }

    private companion object {
        const val BADGING = "notification_badging"
    }
}
