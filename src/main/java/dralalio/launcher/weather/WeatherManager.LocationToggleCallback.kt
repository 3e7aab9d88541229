/*
 * Stores the chosen location mode on the manager before starting the matching follow-up.
 */
package dralalio.launcher.weather

internal class LocationToggleCallback(private val configurer: LocationDialogConfigurer) : (Boolean) -> Unit {
    override fun invoke(newValue: Boolean) {
        configurer.manager.setDynamicLocation(newValue)
        // true selects dynamic location; false asks for a fixed one.
        if (newValue) {
            WeatherManager.chooseDynamicLocationOf(configurer.manager, configurer.activity)
        } else {
            WeatherManager.promptLocation(configurer.manager, configurer.activity)
        }
    }
}
