package app.launcher

import de.Dorviro.modernpreferences.preferences.TwoStatePreference
import dralalio.launcher.weather.WeatherManager

/** Gives a switch its title and its checked-change listener. */
internal fun configurePreference(pref: TwoStatePreference, titleRes: Int, listener: TwoStatePreference.OnCheckedChangeListener?) {
    pref.setTitleRes(titleRes)
    pref.checkedChangeListener = listener
}

/** The weather settings: the location settings dialog. */
fun WeatherManager.openSettings() = showLocationSettingsDialog()
