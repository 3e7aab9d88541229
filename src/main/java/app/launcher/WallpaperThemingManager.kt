package app.launcher

import android.app.WallpaperManager
import android.os.Handler
import android.os.Looper
import dralalio.launcher.core.LauncherHost

/** Theming that follows the wallpaper: re-inspects it on resume and whenever its colours change. */
class WallpaperThemingManager(host: LauncherHost) : ThemingManager(host) {
    init {
        try {
            wallpaperManager.addOnColorsChangedListener({ _, which ->
                if (which and WallpaperManager.FLAG_SYSTEM != 0) onWallpaperChanged()
            }, Handler(Looper.getMainLooper()))
        } catch (e: Exception) {
            // Without the wallpaper service, changes are still picked up on resume.
            ErrorHandler.report(e)
        }
    }

    override fun onUpdated() {
        applyWallpaper(true)
    }
}
