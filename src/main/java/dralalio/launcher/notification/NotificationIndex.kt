/*
 * Value key built from a notification's package and user; two indexes are equal when both match.
 */
package dralalio.launcher.notification

import android.os.UserHandle
import android.service.notification.StatusBarNotification

/** Bucket key of the store: the package and user a notification belongs to. */
class NotificationIndex {
    var packageName: String? = null
        private set
    var user: UserHandle? = null
        private set

    fun register(sbn: StatusBarNotification) {
        packageName = sbn.packageName
        user = sbn.user
    }

    /**
     * Returns a separate instance, so a later register on this one leaves the copy unchanged.
     */
    fun copy() = NotificationIndex().also {
        it.packageName = packageName
        it.user = user
    }

    override fun equals(other: Any?) =
        other is NotificationIndex && other.packageName == packageName && other.user == user

    /**
     * A null package or user hashes to 0 through Kotlin's nullable hashCode.
     */
    override fun hashCode() = packageName.hashCode() * 31 + user.hashCode()
}
