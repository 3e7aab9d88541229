package app.launcher

import android.content.Context
import android.util.Log

/** Logs errors, with the reporting app's package when a context is at hand. */
object AppLogger {
    private const val TAG = "AppLogger"

    fun report(context: Context, error: Throwable, message: String?) {
        Log.e(TAG, "${context.packageName}: ${message ?: error.message}", error)
    }

    fun log(error: Throwable, message: String?) {
        Log.e(TAG, message ?: error.message, error)
    }
}

/** Text helpers. */
object Strings {
    /** The first [maxLength] characters followed by "..." when the text is longer; null stays null. */
    fun abbreviate(text: String?, maxLength: Int): String? =
        if (text == null || text.length <= maxLength) text else text.take(maxLength) + "..."
}
