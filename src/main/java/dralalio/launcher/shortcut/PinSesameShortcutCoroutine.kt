/*
 * Runs PinSesameShortcutWorker on the IO dispatcher and then dispatches the PinResult it returns.
 */
package dralalio.launcher.shortcut

import app.launcher.AppTarget
import ninja.sesame.lib.bridge.v1.SesameShortcut
import ninja.sesame.lib.bridge.v1.ShortcutAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PinSesameShortcutCoroutine(private val shortcutManager: ShortcutManager,
                                          private val sesameShortcut: SesameShortcut,
                                          private val appTarget: AppTarget,
                                          private val shortcutAction: ShortcutAction
) {

    suspend fun run() {
        // The pinning work runs on a background dispatcher; the result is delivered afterwards.
        val result = withContext(Dispatchers.IO) {
            PinSesameShortcutWorker(shortcutManager, sesameShortcut, appTarget, shortcutAction).run()
        }

        // Runs after withContext resumes in the caller's context. It runs even when the worker
        // caught and logged an exception, in which case nothing was posted to the result.
        result.dispatch()
    }

}
