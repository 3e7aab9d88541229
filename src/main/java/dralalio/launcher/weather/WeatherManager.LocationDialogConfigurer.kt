package dralalio.launcher.weather

import android.app.Activity
import dralalio.launcher.R
import dralalio.launcher.dialog.ChoiceDialog

internal class LocationDialogConfigurer(
        val manager: WeatherManager, val hasStoredLocation: Boolean, val activity: Activity
) : (ChoiceDialog<Boolean>.Builder) -> Unit {
    override fun invoke(builder: ChoiceDialog<Boolean>.Builder) {
        builder.setTitleRes(R.string.dialog_setup_weather_title)
        builder.addOption(true, R.string.weather_setup_mode_dynamic)
        builder.addOption(false, R.string.weather_setup_mode_fixed)
        // No current value is set unless hasStoredLocation is true, and the manager's stored mode is read
        // only then.
        if (hasStoredLocation) {
            builder.setCurrentValue(manager.isDynamicLocation)
        }
        // The first flag keeps its default value
        builder.setToggleListener(dismissOnSelect = true, listener = LocationToggleCallback(this))
    }
}
