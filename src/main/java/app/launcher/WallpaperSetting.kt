/*
 * Persists one wallpaper inspection result in shared preferences; writeTo and fromPrefs share the
 * two keys below, so a setting written by one reads back unchanged through the other.
 */
package app.launcher

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.ContextCompat

private const val prefWallpaperColor = "dralalio.launcher.key.WALLPAPER_PRIMARY_COLOR"
private const val prefWallpaperLive = "dralalio.launcher.key.WALLPAPER_IS_LIVE"

/** What the last wallpaper inspection found: its main colour and whether it is a live wallpaper. */
data class WallpaperSetting(val primaryColor: Int, val isLiveWallpaper: Boolean) {
    /**
     * Only puts the two values; the caller must apply or commit the editor.
     */
    fun writeTo(editor: SharedPreferences.Editor) {
        editor.putInt(prefWallpaperColor, primaryColor)
        editor.putBoolean(prefWallpaperLive, isLiveWallpaper)
    }

    companion object {
        /**
         * With nothing stored yet, this gives the platform black colour and a wallpaper that is
         * not live.
         */
        fun fromPrefs(context: Context, prefs: SharedPreferences) = WallpaperSetting(
                prefs.getInt(prefWallpaperColor, ContextCompat.getColor(context, android.R.color.black)),
                prefs.getBoolean(prefWallpaperLive, false))
    }
}
