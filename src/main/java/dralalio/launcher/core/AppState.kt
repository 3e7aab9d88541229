package dralalio.launcher.core

import android.content.ComponentName
import android.os.SystemClock

/** What the home screen is doing: the app being opened from it and when it last resumed. */
class AppState {
    private var currentApp: ComponentName? = null
    var lastResumed = 0L
        private set

    fun getCurrent(): ComponentName? = currentApp

    fun setCurrent(component: ComponentName?) {
        currentApp = component
    }

    fun markResumed() {
        lastResumed = SystemClock.uptimeMillis()
    }
}
