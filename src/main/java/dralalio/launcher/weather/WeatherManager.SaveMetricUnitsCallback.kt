/*
 * Saves the single selected units value to preferences, skipping the write when it equals the
 * captured useMetric.
 */
package dralalio.launcher.weather

import androidx.core.content.edit

internal class SaveMetricUnitsCallback(private val configurer: MetricUnitsDialogConfigurer) : (Collection<Boolean>) -> Unit {
    override fun invoke(result: Collection<Boolean>) {
        // Any other count throws IllegalArgumentException before single() runs.
        require(result.size == 1)

        val newValue = result.single()
        if (configurer.useMetric != newValue) {
            WeatherManager.prefsOf(configurer.manager).edit {
                putBoolean("dralalio.launcher.key.USE_METRIC_UNITS", newValue)
            }
        }
    }
}
