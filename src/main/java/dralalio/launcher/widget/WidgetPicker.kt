package dralalio.launcher.widget

import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetManager
import android.content.Intent
import dralalio.launcher.core.LauncherCore

/** Opens the system widget picker for the home widget slot. */
object WidgetPicker {
    /** Allocates a widget id, keeps it for the slot and starts the picker; false when no picker exists. */
    fun open(app: LauncherCore): Boolean {
        val context = app.context
        val widgetId = AppWidgetHost(context, HomeWidgets.HOST_ID).allocateAppWidgetId()
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_PICK)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(context.packageManager) == null) return false
        app.widgets.setWidgetId(widgetId)
        context.startActivity(intent)
        return true
    }
}
