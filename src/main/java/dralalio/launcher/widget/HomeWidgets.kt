package dralalio.launcher.widget

import app.launcher.R
import dralalio.launcher.core.LauncherCore

/** The home widget slot: which widget id the launcher holds for it. */
class HomeWidgets(private val core: LauncherCore) {
    fun getWidgetId() = core.preferences.getInt(KEY_WIDGET_ID, -1)
    fun setWidgetId(id: Int) = core.preferences.edit().putInt(KEY_WIDGET_ID, id).apply()

    fun getTitleRes() = if (getWidgetId() != -1) R.string.settings_widgets_change else R.string.settings_widgets_add

    companion object {
        const val HOST_ID = 1024
        const val KEY_WIDGET_ID = "dralalio.launcher.key.HOME_WIDGET_ID"
    }
}
