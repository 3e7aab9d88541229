/*
 * Dialog item click handler that ignores its item and view and asks WeatherManager to prompt for a
 * location.
 */
package dralalio.launcher.weather

import android.app.Activity
import android.view.View
import dralalio.launcher.dialog.DialogItem

internal class FixedLocationOffListener(private val manager: WeatherManager, private val activity: Activity) : (DialogItem, View) -> Unit {
    override fun invoke(item: DialogItem, view: View) {
        WeatherManager.promptLocation(manager, activity)
    }
}
