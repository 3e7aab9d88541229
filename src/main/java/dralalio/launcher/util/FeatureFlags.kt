package dralalio.launcher.util

import android.app.ActivityManager
import android.content.pm.PackageManager
import android.os.Build
import dralalio.launcher.core.LauncherApplication

/** Build-level feature switches and device-type checks. */
object FeatureFlags {
    val ATLEAST_M = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    val ATLEAST_O = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    val ATLEAST_P = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    val ATLEAST_Q = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /** The system has its own dark theme setting from Q on. */
    val SYSTEM_DARK_THEME = ATLEAST_Q
    const val DARK_ALLOWED = true
    /** Wallpaper colours (WallpaperColors) exist from O_MR1 on. */
    val ENABLE_WALLPAPER_FEATURE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
    val ENABLE_SET_LIVE_WALLPAPER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    const val LAUNCHER_APPS_ENABLED = true
    /** App shortcuts exist from N_MR1 on. */
    val SHORTCUT_HOST_ENABLED = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
    /** Notification callbacks are handed to the main thread rather than handled where they arrive. */
    const val DIRECT_DISPATCH = false
    const val applyFontByRestart = true

    /** No restart under a test harness or monkey. */
    val isRestartSuppressed: Boolean
        get() = ActivityManager.isRunningInTestHarness() || ActivityManager.isUserAMonkey()

    private fun hasFeature(name: String): Boolean =
        LauncherApplication.instance.packageManager.hasSystemFeature(name)

    val isWatch get() = hasFeature(PackageManager.FEATURE_WATCH)
    val isTv get() = hasFeature(PackageManager.FEATURE_LEANBACK)
    val isCar get() = hasFeature(PackageManager.FEATURE_AUTOMOTIVE)
    val isDesktop get() = hasFeature(PackageManager.FEATURE_PC)
    val isFoldable get() = hasFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE)
    val isTablet get() = LauncherApplication.instance.resources.configuration.smallestScreenWidthDp >= 600
    val isPhone get() = hasFeature(PackageManager.FEATURE_TELEPHONY)
}
