/*
 * Sends errors to the logError extension and shows short toasts when a shortcut or activity cannot
 * start. The launchErrors property exposes the toast object.
 */
package app.launcher

import android.content.Context
import android.widget.Toast
import dralalio.launcher.R

/** The app's error log. */
object Logger {
    fun logException(t: Throwable) = t.logError()
}

/**
 * The message is null when a caller passes only the throwable.
 */
fun logError(t: Throwable, message: String? = null) = t.logError(message)

/** Messages shown when something could not be started. */
object LaunchErrors {
    fun showShortcutStartFailed(context: Context) =
        Toast.makeText(context, R.string.shortcut_start_failed, Toast.LENGTH_SHORT).show()

    fun showActivityNotFound(context: Context) =
        Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show()
}

val launchErrors get() = LaunchErrors
