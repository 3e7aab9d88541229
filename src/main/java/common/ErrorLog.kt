package common

/** The app's error log, for code that logs exceptions by name. */
object ErrorLog {
    fun logException(t: Throwable) = logError(t)
}
