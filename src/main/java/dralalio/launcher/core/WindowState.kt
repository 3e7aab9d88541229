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
            return when {
                !night -> R.style.AppTheme
                core.preferences.getBoolean("dralalio.launcher.key.USE_BLACK_AS_DARK_THEME", false) -> R.style.AppTheme_Dark_Black
                else -> R.style.AppTheme_Dark
            }
        }

    fun attach(token: IBinder) {
        windowToken = token
    }
}
