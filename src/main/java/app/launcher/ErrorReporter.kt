package app.launcher

import android.content.Context

/** Messages for failed store and activity starts; the work is ErrorHandler's. */
object ErrorReporter {
    /** No app store could be opened. */
    fun showMissingStoreMessage(context: Context) = ErrorHandler.logNoActivity(context)

    fun showNoActivityMessage(context: Context) = ErrorHandler.logNoActivity(context)

    fun logException(context: Context, e: Exception) = ErrorHandler.logException(context, e)
}
