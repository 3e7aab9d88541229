package app.launcher

import de.Dorviro.modernpreferences.preferences.s93TDgihB6FeD7lChgw
import dralalio.launcher.weather.WeatherManager

/** Gives a switch its title and its checked-change listener. */
internal fun configurePreference(pref: s93TDgihB6FeD7lChgw, titleRes: Int, listener: s93TDgihB6FeD7lChgw.yFWroEIuztSbYJKckZM?) {
    pref.setTitleRes(titleRes)
    pref.hFTTZOCI6aYqJtPJyQEe5ah3o(listener)
}

/** The weather settings: the location settings dialog. */
fun WeatherManager.openSettings() = showLocationSettingsDialog()
