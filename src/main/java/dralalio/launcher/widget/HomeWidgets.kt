package dralalio.launcher.widget

import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetManager
import android.view.View
import android.widget.FrameLayout
import app.launcher.ItemKey
import app.launcher.R
import dralalio.launcher.core.LauncherCore

/** The home widget slot: which widget id the launcher holds for it. */
class HomeWidgets(private val core: LauncherCore) {
    fun getWidgetId() = core.preferences.getInt(KEY_WIDGET_ID, -1)
    fun setWidgetId(id: Int) = core.preferences.edit().putInt(KEY_WIDGET_ID, id).apply()

    fun getTitleRes() = if (getWidgetId() != -1) R.string.settings_widgets_change else R.string.settings_widgets_add

    /**
     * The slot's widget from [host], in a container that its item sizes with the saved size and flags;
     * null while the picker has bound no widget to the id.
     */
    fun createView(host: AppWidgetHost): View? {
        val id = getWidgetId()
        val info = AppWidgetManager.getInstance(core.context).getAppWidgetInfo(id) ?: return null
        val request = ShortcutRequest(id, id, info.provider.packageName, info.provider.className, info.profile, "", "")
        val item = WidgetItemView(core, request)
        item.applyWidgetInfo(core.database.widgetDao.restore(ItemKey(id, 1).key, request))
        item.applyProviderInfo(info)
        val hostView = host.createView(core.context, id, info)
        return FrameLayout(core.context).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            addView(hostView)
            addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> item.updateWidgetSize(this, hostView, false) }
        }
    }

    companion object {
        const val HOST_ID = 1024
        const val KEY_WIDGET_ID = "dralalio.launcher.key.HOME_WIDGET_ID"
    }
}
