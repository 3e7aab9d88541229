/*
 * Builds the at-a-glance settings page. accept creates a child page under the parent and passes it
 * to the calendar screen before adding its own items: weather, widgets, media player, clock,
 * battery and move home widget, in that order. It then adds the built page to the parent. The
 * weather item is kept in a field so refreshWeatherPref can rewrite its summary, both at build
 * time and whenever the WEATHER_ENABLED preference changes. Click handlers call into the app's
 * weather settings, the widget picker, the home screen and the event bus.
 */
package app.launcher

import android.content.SharedPreferences
import dralalio.launcher.core.LauncherApp
import dralalio.launcher.widget.WidgetPicker
import de.Dorviro.modernpreferences.preferences.SwitchPreference
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Settings screen "at a glance": weather, widgets, media player, clock, battery
 * and moving the home widget.
 */
class AtAGlanceSettings(app: LauncherApp) : BasePreferenceItem(app, "KEY_SCREEN_AT_A_GLANCE") {

    /**
     * Reported as this screen's only child, and given this page's builder inside accept.
     */
    private val calendarScreen = CalendarScreen(app)

    override fun getTitle(): String? = null

    override val children get() = Lists.singleton(calendarScreen)

    /**
     * Null until accept runs, and refreshWeatherPref does nothing while it is null, so preference
     * changes before the page is built have no effect.
     */
    private var weatherPref: SettingsItem? = null

    override fun accept(parent: SettingsPage.Builder): SettingsPage {
        val builder = SettingsPage.Builder(parent, key)
        builder.setTitleRes(R.string.screen_at_a_glance)
        builder.setSummaryRes(R.string.settings_at_a_glance)
        builder.setIconRes(R.drawable.ic_at_a_glance_24)
        builder.setShowSwitch(false)
        builder.setReadonly(true)
        // The calendar screen gets this page's builder as its parent before any of this page's own
        // items are added.
        calendarScreen.accept(builder)

        SettingsItem("KEY_WEATHER").apply {
            setTitleRes(R.string.settings_weather)
            setIconRes(R.drawable.ic_weather_24)
            setOnClickListener(object : SettingsItem.OnClickListener {
                override fun onClick(preference: SettingsItem, holder: SettingsAdapter.ViewHolder): Boolean {
                    app.getWeather().openSettings()
                    return false
                }
            })
            builder.add(this)
            weatherPref = this
        }

        SettingsItem("KEY_WIDGETS").apply {
            setTitleRes(app.getWidgets().getTitleRes())
            setIconRes(R.drawable.ic_widget_24)
            setOnClickListener(object : SettingsItem.OnClickListener {
                override fun onClick(preference: SettingsItem, holder: SettingsAdapter.ViewHolder): Boolean {
                    // finishActivities runs only when WidgetPicker.open returns true; otherwise
                    // the settings screen is left open.
                    if (WidgetPicker.open(app)) {
                        finishActivities()
                    }
                    return false
                }
            })
            builder.add(this)
        }

        SwitchPreference("dralalio.launcher.key.SHOW_MEDIA_PLAYER").apply {
            defaultValue = true
            setTitleRes(R.string.settings_show_media_player)
            setSummaryRes(R.string.desc_show_media_player)
            infoRes = R.string.info_settings_show_media_player
            dependency = "dralalio.launcher.key.NOTIFICATION_DOTS"
            builder.add(this)
        }

        SwitchPreference("dralalio.launcher.key.SHOW_CLOCK").apply {
            setTitleRes(R.string.settings_show_clock)
            defaultValue = true
            // Read once while the page is built, so the switch stays disabled while the home clock
            // reports locked and does not follow later changes.
            enabled = !app.getHome().getClock().isLocked()
            infoRes = R.string.info_settings_show_clock
            builder.add(this)
        }

        SwitchPreference("dralalio.launcher.key.SHOW_BATTERY").apply {
            setTitleRes(R.string.settings_show_battery)
            configurePreference(this, R.string.settings_show_battery, listener = null)
            builder.add(this)
        }

        SettingsItem("KEY_MOVE_HOME_WIDGET").apply {
            setTitleRes(R.string.settings_move_home_widget)
            setOnClickListener(object : SettingsItem.OnClickListener {
                override fun onClick(preference: SettingsItem, holder: SettingsAdapter.ViewHolder): Boolean {
                    // Settings close and home is shown first; the move event is posted from a
                    // coroutine after a 500 ms delay instead of immediately.
                    finishActivities()
                    app.getHome().show()
                    app.launch {
                        delay(500)
                        app.getEvents().post(MoveHomeWidgetEvent())
                    }
                    return false
                }
            })
            builder.add(this)
        }

        // Runs after weatherPref is assigned above, so the first summary reflects the stored flag.
        refreshWeatherPref()

        return builder.build().also { parent.add(it) }
    }

    private fun refreshWeatherPref() {
        weatherPref?.apply {
            // A missing WEATHER_ENABLED key counts as false, and the pro-unlocked summary needs
            // both this flag and isProUnlocked() to be true.
            val enabled = prefs.getBoolean(
                "dralalio.launcher.key.WEATHER_ENABLED",
                false
            ) && isProUnlocked()
            setSummaryRes(if (enabled) R.string.desc_pro_unlocked else R.string.desc_requires_pro)
            refresh()
        }
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
        // Only WEATHER_ENABLED triggers work; any other key, including null, is ignored.
        when (key) {
            "dralalio.launcher.key.WEATHER_ENABLED" -> refreshWeatherPref()
        }
    }
}
