package dralalio.launcher.weather

import android.app.Activity
import dralalio.launcher.R
import dralalio.launcher.dialog.AlertSheet

/** Sheet shown when no location can be had. */
internal typealias LocationSettingsListener = ConfigureDialog

/**
 * Location prompt: shows the stored location with a button that starts fixed location setup, or,
 * after a search found nothing, says so with a button that reopens the prompt.
 */
internal class LocationChoiceListener(
        private val manager: WeatherManager, private val activity: Activity, private val notFound: Boolean = false
) : (AlertSheet.Builder) -> Unit {
    override fun invoke(builder: AlertSheet.Builder) {
        builder.setPrefixTextRes(R.string.dialog_setup_weather_title)
        builder.setTitleRes(if (notFound) R.string.weather_location_search_again else R.string.weather_setup_mode_fixed)
        if (notFound) {
            builder.setMessageResources(R.string.weather_location_not_found, action = FixedLocationOffListener(manager, activity))
        } else {
            builder.setMessage(manager.getLocationName(), action = FixedLocationSetupListener(manager, activity))
        }
    }
}

/** Location settings sheet: shows the stored location, which opens the choice of source, and a button that clears it. */
internal class LocationSourceListener(private val manager: WeatherManager) : (AlertSheet.Builder) -> Unit {
    override fun invoke(builder: AlertSheet.Builder) {
        builder.setPrefixTextRes(R.string.dialog_setup_weather_title)
        builder.setMessage(manager.getLocationName(), action = { _, _ -> WeatherManager.chooseLocationSourceOf(manager) })
        builder.setPositiveRes(R.string.weather_location_clear) { _, _ -> manager.clearLocation() }
    }
}
