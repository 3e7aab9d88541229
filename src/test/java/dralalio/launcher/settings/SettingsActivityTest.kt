/*
 * Checks the settings activity on a screen 1200dp tall, which lets its RecyclerView lay out more
 * rows at once. Covered are the at-a-glance page, the weather and calendar rows whose summaries
 * and actions depend on the pro purchase, and a pro gate on switches. The controller is built but
 * not set up, so a case can write preferences before start() creates the activity. Row lookups go
 * by title text among the list's attached children, and list() drains the main looper first so
 * each lookup sees current state.
 */
package dralalio.launcher.settings

import android.Manifest
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.launcher.BasePreferenceItem
import app.launcher.MoveHomeWidgetEvent
import app.launcher.SettingsAdapter
import com.android.billingclient.api.Purchase
import de.Dorviro.modernpreferences.preferences.SwitchPreference
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.ui.appComponent
import dralalio.launcher.textsOf
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1200dp")
class SettingsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.appComponent.preferences
    private val controller = Robolectric.buildActivity(SettingsActivity::class.java)
    private val activity get() = controller.get()

    private fun start() = controller.setup().also { idle() }
    private fun s(id: Int) = app.getString(id)
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun list(): RecyclerView { idle(); return activity.hostView.getChildAt(0) as RecyclerView }
    /**
     * Searches attached children only and throws if none shows the title.
     */
    private fun row(title: Int): View = list().run { (0 until childCount).map(::getChildAt).first { s(title) in textsOf(it) } }
    /**
     * The summary is the row's second text.
     */
    private fun summary(title: Int) = textsOf(row(title))[1]
    private fun shown(vararg texts: String) = textsOf(activity.hostView).containsAll(texts.toList())
    /**
     * Hands the billing manager a purchase of the pro product, which the pages observe.
     */
    private fun unlock() = app.appComponent.billingManager.handlePurchase(Purchase("""{"productId":"pro","purchaseState":0}""", ""))
    private fun set(key: String, value: Boolean) = prefs.edit().putBoolean("dralalio.launcher.key.$key", value).commit()

    @Test
    fun atAGlancePageItemsAndActions() {
        set("CLOCK_LOCKED", true)
        start()
        val titles = listOf(R.string.screen_calendar_name, R.string.settings_weather, R.string.settings_widgets_add,
            R.string.settings_show_media_player, R.string.settings_show_clock, R.string.settings_show_battery, R.string.settings_move_home_widget)
        assertTrue(textsOf(list()).containsAll(titles.map(::s)))
        // With CLOCK_LOCKED set the clock row is disabled; the calendar case, which leaves it
        // unset, finds it enabled.
        assertFalse(row(R.string.settings_show_clock).isEnabled)
        // Each triple gives purchased, weather enabled and the expected summary: without pro it
        // always reads requires-pro, and with pro only the enabled state reads unlocked.
        for ((pro, on, desc) in listOf(Triple(false, true, R.string.desc_requires_pro), Triple(true, false, R.string.desc_requires_pro),
                Triple(true, true, R.string.desc_pro_unlocked))) {
            if (pro) unlock()
            set("WEATHER_ENABLED", on)
            assertEquals(s(desc), summary(R.string.settings_weather))
        }

        row(R.string.settings_weather).performClick()
        assertTrue(shown(s(R.string.dialog_setup_weather_title)))
        val pick = Intent(AppWidgetManager.ACTION_APPWIDGET_PICK)
        // Gives the widget-pick intent a resolver so it can start; after starting it the activity
        // finishes.
        shadowOf(app.packageManager).addResolveInfoForIntent(pick, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "android"; name = "Picker" } })
        row(R.string.settings_widgets_add).performClick()
        assertEquals(pick.action, shadowOf(app).nextStartedActivity.action)
        assertTrue(activity.isFinishing)

        val events = mutableListOf<Any>()
        app.appComponent.events.register { events += it }
        row(R.string.settings_move_home_widget).performClick()
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // HomeActivity starts at once, but the move event is posted 500 ms later.
        ShadowLooper.idleMainLooper(499, MILLISECONDS)
        assertTrue(events.isEmpty())
        ShadowLooper.idleMainLooper(1, MILLISECONDS)
        assertTrue(events.single() is MoveHomeWidgetEvent)
    }

    @Test
    fun calendarPageEventsSwitchAndProFilter() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        // The calendar query returns the single event Dentist.
        shadowOf(app.contentResolver).setCursor(RoboCursor().apply {
            setColumnNames(listOf("title", "begin")); setResults(arrayOf(arrayOf<Any>("Dentist", 1L)))
        })
        start()
        assertTrue(row(R.string.settings_show_clock).isEnabled)
        row(R.string.screen_calendar_name).performClick()
        val calendar = app.appComponent.calendarController
        assertEquals(s(R.string.summary_calendar_events_disabled), summary(R.string.title_calendar_events))
        // One click switches events on, and the controller then lists the Dentist event.
        row(R.string.title_calendar_events).performClick()
        assertEquals(s(R.string.summary_calendar_events_enabled), summary(R.string.title_calendar_events))
        assertEquals("Dentist", calendar.getEvents().single().title)

        row(R.string.title_calendar_filter).performClick()
        // Without pro the filter opens a dialog with its title, the requires-pro text and Cancel,
        // and the count stays 1.
        assertTrue(shown(s(R.string.title_calendar_filter), "\n" + s(R.string.desc_requires_pro), "Cancel"))
        assertEquals(1, calendar.count())
        unlock()
        row(R.string.title_calendar_filter).performClick()
        // After the unlock the same click brings the count to 0.
        assertEquals(0, calendar.count())
    }

    @Test
    fun proGateOnSwitchAndDestroyUnregisters() {
        start()
        // The private page field is read through reflection.
        val page = ReflectionHelpers.getField<BasePreferenceItem>(activity, "page")
        val switch = SwitchPreference("dralalio.launcher.key.TEST")
        var ran = 0
        page.onCheckedChangeRequirePro(switch, R.string.title_calendar_filter, R.string.settings_weather) { ran++ }
        val holder = list().run { getChildViewHolder(getChildAt(0)) as SettingsAdapter.ViewHolder }
        // Without pro the click shows the gate dialog, whose message holds the given text and the
        // requires-pro text; the action does not run and the preference stays false.
        switch.performClick(holder)
        assertEquals(0, ran)
        assertFalse(prefs.getBoolean("dralalio.launcher.key.TEST", false))
        assertTrue(shown(s(R.string.title_calendar_filter),
            "\n" + s(R.string.settings_weather) + "\n" + s(R.string.desc_requires_pro), "Cancel"))
        unlock()
        switch.performClick(holder)
        assertEquals(1, ran)
        assertTrue(prefs.getBoolean("dralalio.launcher.key.TEST", false))

        // Reads the preference listener map through reflection and keeps only page items; two are
        // registered while the activity lives and none after destroy.
        fun items() = ReflectionHelpers.getField<Map<Any, Any>>(prefs, "mListeners").keys.filterIsInstance<BasePreferenceItem>()
        assertEquals(2, items().size)
        controller.pause().stop().destroy()
        assertEquals(0, items().size)
    }
}
