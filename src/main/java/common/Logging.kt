package common

import app.launcher.logError as log

/** Logs [t] through the app's error log. */
fun logError(t: Throwable) = t.log()
