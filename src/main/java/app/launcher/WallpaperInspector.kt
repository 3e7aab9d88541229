package app.launcher

import android.app.WallpaperColors
import android.app.WallpaperManager
import android.graphics.Color
import android.os.Build
import androidx.core.graphics.ColorUtils
import dralalio.launcher.core.LauncherHost
import dralalio.launcher.util.FeatureFlags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads the system wallpaper's colours off the main thread and hands the result back on it. While the
 * launcher is open, an unchanged wallpaper (same id as stored) is not inspected again.
 */
class WallpaperInspector(
        host: LauncherHost,
        private val wallpaperManager: WallpaperManager,
        isLauncherOpen: Boolean,
        onResult: (Result) -> Unit
) {
    class Result(val wallpaperId: Int, val isDarkBackground: Boolean, val isDarkText: Boolean,
                 val wallpaperSetting: WallpaperSetting)

    init {
        val storedId = host.prefs.getInt("dralalio.launcher.key.WALLPAPER_ID", -1)
        host.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                val id = wallpaperManager.getWallpaperId(WallpaperManager.FLAG_SYSTEM)
                if (isLauncherOpen && id == storedId) null else inspect(id)
            }
            if (result != null) onResult(result)
        }
    }

    /** Unreadable colours count as black, with neither dark flag set. */
    private fun inspect(id: Int): Result {
        val colors = if (FeatureFlags.ENABLE_WALLPAPER_FEATURE) readColors() else null
        val primary = colors?.primaryColor?.toArgb() ?: Color.BLACK
        var darkBackground = false
        var darkText = false
        if (colors != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            darkBackground = colors.colorHints and WallpaperColors.HINT_SUPPORTS_DARK_THEME != 0
            darkText = colors.colorHints and WallpaperColors.HINT_SUPPORTS_DARK_TEXT != 0
        } else if (colors != null) {
            val luminance = ColorUtils.calculateLuminance(primary)
            darkBackground = luminance < 0.5
            darkText = luminance > 0.5
        }
        val setting = WallpaperSetting(primary, wallpaperManager.wallpaperInfo != null)
        return Result(id, darkBackground, darkText, setting)
    }

    /** The system's colours, or else colours computed from the wallpaper image; null when neither is readable. */
    private fun readColors(): WallpaperColors? =
            orNull { wallpaperManager.getWallpaperColors(WallpaperManager.FLAG_SYSTEM) }
                    ?: orNull { wallpaperManager.peekDrawable()?.let { WallpaperColors.fromDrawable(it) } }

    // Reading the wallpaper can be refused (e.g. the image without the storage permission).
    private fun <T> orNull(read: () -> T?): T? = try { read() } catch (e: Exception) { null }
}
