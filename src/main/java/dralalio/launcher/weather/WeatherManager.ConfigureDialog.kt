/*
 * Fills an AlertSheet builder with the weather setup title, a no-location message and a footer
 * string.
 */
package dralalio.launcher.weather

import dralalio.launcher.R
import dralalio.launcher.dialog.AlertSheet

internal object ConfigureDialog : (AlertSheet.Builder) -> Unit {
    override fun invoke(builder: AlertSheet.Builder) {
        builder.setPrefixTextRes(R.string.dialog_setup_weather_title)
        builder.setMessageResources(R.string.dialog_setup_weather_no_location_available_message, footerRes = R.string.about_open_source_licenses_tip)
    }
}
