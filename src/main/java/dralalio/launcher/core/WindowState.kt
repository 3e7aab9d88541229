package dralalio.launcher.core

import android.content.res.Configuration
import android.os.IBinder
import androidx.lifecycle.MutableLiveData
import dralalio.launcher.R

/** The home window: its theme, window token and horizontal (left, right) insets. */
class WindowState(private val core: LauncherCore) {
    val insets = MutableLiveData<Pair<Int, Int>>()
    var windowToken: IBinder? = null
        private set

    val theme: Int
        get() {
            val night = (core.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
            // The theming manager's choice: its dark theme (black when chosen), or its wallpaper theme's dark-text variant.
            val theming = core.themingManager
            return when {
                !night -> R.style.AppTheme
                theming.isDarkText -> theming.wallpaperThemeResId
                else -> theming.themeResId
            }
        }

    fun attach(token: IBinder) {
        windowToken = token
    }
}
