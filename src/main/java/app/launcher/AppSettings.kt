package app.launcher

import android.app.ActivityManager
import android.content.SharedPreferences
import dralalio.launcher.core.LauncherApplication

/** Process-wide modes (test, debug, forced update) and the notification-dots switch. */
object AppSettings {
    private val preferences: SharedPreferences
        get() = LauncherApplication.instance.core.preferences

    @JvmStatic
    fun isTestMode(): Boolean = ActivityManager.isRunningInTestHarness()

    @JvmStatic
    fun isDebugBuild(): Boolean = LauncherApplication.isDebug()

    /** Set (for example by a support build) to make the update prompt appear whatever the version. */
    @JvmStatic
    fun isForcedUpdate(): Boolean = preferences.getBoolean("dralalio.launcher.key.FORCE_UPDATE", false)

    @JvmStatic
    fun notificationDotsEnabled(): Boolean = preferences.getBoolean("dralalio.launcher.key.NOTIFICATION_DOTS", false)
}
