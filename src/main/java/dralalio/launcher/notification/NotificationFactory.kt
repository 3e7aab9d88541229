package dralalio.launcher.notification

import android.media.session.MediaController
import app.launcher.MediaHsi
import dralalio.launcher.core.LauncherCore

/** Makes the home-screen items for notifications: a media card for each active media session. */
class NotificationFactory(private val core: LauncherCore) {

    class Args(
        private val controller: MediaController,
        private val contextId: Int,
        private val notification: NotificationEntry,
    ) {
        fun controller() = controller
        fun contextId() = contextId
        fun notification() = notification
    }

    private var lastId = 0

    /** Each card gets its own id. */
    fun createMedia(controller: MediaController, entry: NotificationEntry) =
        MediaHsi(core, Args(controller, ++lastId, entry))
}
