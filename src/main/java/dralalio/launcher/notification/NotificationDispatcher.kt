/*
 * Connects the notification listener service to the home screen. Entry visibility changes are
 * forwarded to a single Listener, and active media sessions are matched to stored notifications so
 * there is one MediaHsi card per session. start registers for session changes and loads the
 * current sessions; stop unregisters and clears them. Each change of sessions, or of an entry from
 * a media app, runs refreshMedia, which reuses cards by session token, releases cards that are
 * gone and reports the full list.
 */
package dralalio.launcher.notification

import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import app.launcher.MediaHsi
import common.logError
import dralalio.launcher.core.LauncherApplication

/** Hands shown entries to the listener and keeps one media card per active session that has a notification. */
class NotificationDispatcher(private val service: NotificationListener) {

    interface Listener {
        fun onEntryVisibilityChanged(entry: NotificationEntry, visible: Boolean)
        fun onMediaChanged(items: List<MediaHsi>)
    }

    private var listener: Listener? = null
    private val factory = (service.application as LauncherApplication).core.notificationFactory
    private val sessionManager = service.getSystemService(MediaSessionManager::class.java)
    private var sessions: List<MediaController> = emptyList()
    private val media = LinkedHashMap<MediaSession.Token, MediaHsi>()

    fun setListener(listener: Listener?) {
        this.listener = listener
        // A new listener gets the current cards at once, without waiting for the next change.
        listener?.onMediaChanged(ArrayList(media.values))
    }

    fun start() {
        val component = NotificationListener.getComponentName(service)
        try {
            sessionManager.addOnActiveSessionsChangedListener(service, component)
            updateSessions(sessionManager.getActiveSessions(component))
        } catch (t: SecurityException) {
            logError(t)
        }
    }

    fun stop() {
        sessionManager.removeOnActiveSessionsChangedListener(service)
        updateSessions(emptyList())
    }

    fun setEntryVisible(entry: NotificationEntry, visible: Boolean) {
        listener?.onEntryVisibilityChanged(entry, visible)
        // Only entries from a package that owns an active session can change the cards.
        if (sessions.any { it.packageName == entry.notification.packageName })
            refreshMedia()
    }

    fun updateSessions(list: List<MediaController>) {
        sessions = list
        refreshMedia()
    }

    /** A session's notification carries its token; failing that, one from the same package is used. */
    private fun findEntry(controller: MediaController): NotificationEntry? {
        val entries = service.store.buckets.flatMap { it.entries }
        // Matching by token first keeps two sessions of one package on their own notifications.
        return entries.firstOrNull { it.mediaToken == controller.sessionToken }
            ?: entries.firstOrNull { it.notification.packageName == controller.packageName }
    }

    /** Keeps one card per active session whose notification the store holds. */
    fun refreshMedia() {
        val old = LinkedHashMap(media)
        media.clear()
        for (controller in sessions) {
            val entry = findEntry(controller) ?: continue
            // A card kept from before is updated with the new entry so its id and state survive;
            // only unknown tokens get a new card from the factory.
            media[controller.sessionToken] = old.remove(controller.sessionToken)?.also { it.setNotificationModel(entry) }
                ?: factory.createMedia(controller, entry)
        }
        for (gone in old.values)
            // Cards whose session ended, or whose notification is gone, are released.
            gone.release()
        // A copy is passed, so later refreshes do not change the listener's list.
        listener?.onMediaChanged(ArrayList(media.values))
    }
}
