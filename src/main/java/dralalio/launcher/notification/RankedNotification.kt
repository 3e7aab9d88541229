package dralalio.launcher.notification

import android.service.notification.NotificationListenerService.Ranking
import android.service.notification.StatusBarNotification

/** The values of a notification's ranking, copied out of the reused [Ranking]; equal when nothing changed. */
data class RankedNotification(
    val key: String,
    val rank: Int,
    val importance: Int,
    val canShowBadge: Boolean,
    val isAmbient: Boolean,
    val matchesInterruptionFilter: Boolean,
) {
    constructor(sbn: StatusBarNotification, ranking: Ranking) : this(
        sbn.key,
        ranking.rank,
        ranking.importance,
        ranking.canShowBadge(),
        ranking.isAmbient,
        ranking.matchesInterruptionFilter(),
    )
}
