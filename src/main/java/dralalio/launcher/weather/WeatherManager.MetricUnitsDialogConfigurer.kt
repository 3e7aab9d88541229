/*
 * Builds a metric-or-imperial choice dialog, preselects the captured useMetric value and routes
 * the selection to SaveMetricUnitsCallback.
 */
package dralalio.launcher.weather

import dralalio.launcher.R
import dralalio.launcher.dialog.ChoiceDialog

internal class MetricUnitsDialogConfigurer(
        val manager: WeatherManager, val useMetric: Boolean
) : (ChoiceDialog<Boolean>.Builder) -> Unit {
    override fun invoke(builder: ChoiceDialog<Boolean>.Builder) {
        builder.setTitleRes(R.string.config_units_preference)
        builder.addOption(true, R.string.config_use_metric_preference)
        builder.addOption(false, R.string.config_use_imperial_preference)
        // The captured useMetric also lets the callback skip writes when the choice is unchanged.
        builder.setCurrentValue(useMetric)
        // Both flags keep their default values
        builder.setSelectionListener(listener = SaveMetricUnitsCallback(this))
    }
}
