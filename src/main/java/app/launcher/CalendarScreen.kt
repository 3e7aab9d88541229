/*
 * Builds a calendar settings screen with three switches, adds it to a parent settings page, and
 * keeps the events switch's summary in step with its stored value. accept must run before any
 * change reaches onSharedPreferenceChanged, because accept is what assigns calendarSwitch, which
 * updateSummary reads.
 */
package app.launcher

import android.content.SharedPreferences
import dralalio.launcher.core.LauncherApp
import de.Dorviro.modernpreferences.preferences.SwitchPreference

class CalendarScreen(app: LauncherApp) : BasePreferenceItem(app, "KEY_SCREEN_CALENDAR") {
    override fun getTitle(): String? = null
    /**
     * Assigned only inside accept; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var calendarSwitch: SwitchPreference

    /**
     * Only the events-enabled key refreshes the summary; every other key is ignored.
     */
    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, changedKey: String?) {
        when (changedKey) {
            "dralalio.launcher.key.CALENDAR_EVENTS_ENABLED" -> updateSummary()
        }
    }

    private fun updateSummary() {
        // A missing value reads as false, so the disabled summary shows until the switch is first
        // stored.
        val enabled = prefs.getBoolean("dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", false)
        calendarSwitch.setSummary(if (enabled) R.string.summary_calendar_events_enabled else R.string.summary_calendar_events_disabled)
        // Needed so the already-built preference redraws with the new summary text.
        calendarSwitch.notifyChanged()
    }

    override fun accept(parent: SettingsPage.Builder): PreferenceScreen {
        val screenBuilder = SettingsPage.Builder(parent, key)
        screenBuilder.apply {
            setTitle(R.string.screen_calendar_name)
            setSummary(
                this@CalendarScreen.context.getString(
                    R.string.placeholder_title_summary,
                    this@CalendarScreen.context.getString(R.string.title_calendar_events),
                    this@CalendarScreen.context.getString(R.string.title_calendar)
                )
            )
            setIcon(R.drawable.ic_screen_calendar)
            setSearchable(true)
            setCollapsible(false)

            add(SwitchPreference("dralalio.launcher.key.SHOW_CALENDAR").apply {
                setTitleRes(R.string.title_calendar)
                setSummaryRes(R.string.summary_calendar)
                defaultValue = true
            })

            calendarSwitch = SwitchPreference("dralalio.launcher.key.CALENDAR_EVENTS_ENABLED").apply {
                setTitle(R.string.title_calendar_events)
                setIcon(R.drawable.ic_calendar)
                // Every toggle reloads the calendar controller before the listener returns.
                setOnChangeListener { _, _ ->
                    app.calendarController.reload()
                    false
                }
            }
            add(calendarSwitch)

            add(SwitchPreference("KEY_CALENDAR_FILTER").apply {
                setTitle(R.string.title_calendar_filter)
                setIcon(R.drawable.ic_filter)
                // clearEvents is handed to checkForProOnClick as the action for this switch.
                checkForProOnClick(this, R.string.title_calendar_filter) { app.calendarController.clearEvents() }
            })

            // Sets the first summary now that calendarSwitch has been assigned above.
            updateSummary()
        }
        val screen = screenBuilder.build()
        // The built screen is attached to the parent and also returned to the caller.
        parent.add(screen)
        return screen
    }
}
