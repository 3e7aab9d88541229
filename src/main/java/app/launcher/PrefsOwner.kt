package app.launcher

import android.content.SharedPreferences

/** Writes the preferences that tell open screens to restyle themselves. */
class PrefsOwner(private val prefs: SharedPreferences) {
    /** An edit that marks the wallpaper-dependent theme as changed; the caller applies it. */
    fun wallpaperSetting(): SharedPreferences.Editor =
            prefs.edit().putLong(KEY_WALLPAPER_THEME_CHANGED, System.currentTimeMillis())

    companion object {
        const val KEY_WALLPAPER_THEME_CHANGED = "dralalio.launcher.key.WALLPAPER_THEME_CHANGED"
    }
}
