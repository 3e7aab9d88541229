package dralalio.launcher.weather

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.launcher.openSettings
import dralalio.launcher.R
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.ui.HomeActivity
import dralalio.launcher.ui.appComponent
import java.util.Locale
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WeatherTest.Places::class])
class WeatherTest {
    /** The platform geocoder: a name search gives the places whose name starts with it. */
    @Implements(Geocoder::class)
    class Places {
        @Implementation
        fun getFromLocationName(name: String, max: Int, a: Double, b: Double, c: Double, d: Double): List<Address> =
            listOf(place("Lyon", 45.75, 4.85), place("Lyons Falls", 43.6, -75.4))
                .filter { name.isNotEmpty() && it.locality.startsWith(name) }.take(max)

        private fun place(name: String, lat: Double, long: Double) =
            Address(Locale.US).apply { locality = name; latitude = lat; longitude = long }
    }

    private fun settings(): SettingsActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
        home.openSettings()
        return Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    }

    /** Runs the main looper (and waits for background work) until [done]. */
    private fun idle(done: () -> Boolean = { true }) {
        for (i in 0 until 100) { ShadowLooper.idleMainLooper(300, MILLISECONDS); if (i > 3 && done()) return; Thread.sleep(50) }
    }

    private fun find(v: View, text: String): View? = when {
        v is TextView && v.isShown && v.text.startsWith(text) -> v
        v is ViewGroup -> (v.childCount - 1 downTo 0).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    private fun tap(activity: Activity, textRes: Int) = tap(activity, activity.getString(textRes))

    private fun tap(activity: Activity, text: String) {
        idle()
        find(activity.window.decorView, text)!!.performClick()
        idle()
    }

    private fun searchFixed(activity: Activity, query: String) {
        tap(activity, R.string.WEATHER_LOCATION_NOT_SET)  // the location sheet: starts the fixed setup
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        editText(ask.window!!.decorView)!!.setText(query)
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle { ShadowAlertDialog.getLatestAlertDialog() != ask || find(activity.window.decorView, activity.getString(R.string.weather_location_not_found)) != null }
    }

    private fun editText(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editText(g.getChildAt(it)) } }

    @Test
    fun fixedLocationFromSettings() {
        val activity = settings()
        val weather = activity.appComponent.weather
        weather.openSettings()
        tap(activity, R.string.WEATHER_LOCATION_NOT_SET)  // location sheet: choose the source
        tap(activity, R.string.weather_setup_mode_fixed)
        searchFixed(activity, "Lyon")
        val list = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(2, list.listView.adapter.count)
        shadowOf(list).clickOnItem(1)
        assertEquals("Lyons Falls", weather.getLocationName())
        assertEquals(WeatherLocation(43.6f, -75.4f), weather.getSavedLocation())
    }

    @Test
    fun unmatchedSearchSaysNotFoundAndClearForgets() {
        val activity = settings()
        val weather = activity.appComponent.weather
        WeatherManager.promptLocation(weather, activity)
        for (query in listOf("", "Paris")) {
            searchFixed(activity, query)
            tap(activity, R.string.weather_location_not_found)  // reopens the location prompt
        }
        searchFixed(activity, "Lyon")
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertEquals(WeatherLocation(45.75f, 4.85f), weather.getSavedLocation())
        weather.openSettings()
        tap(activity, R.string.weather_location_clear)
        assertNull(weather.getSavedLocation())
        assertEquals(activity.getString(R.string.WEATHER_LOCATION_NOT_SET), weather.getLocationName())
    }

    @Test
    fun dynamicLocationAsksPermission() {
        val activity = settings()
        val weather = activity.appComponent.weather
        val fine = Manifest.permission.ACCESS_FINE_LOCATION
        weather.openSettings()
        tap(activity, R.string.WEATHER_LOCATION_NOT_SET)
        tap(activity, R.string.weather_setup_mode_dynamic)
        val ask = activity.supportFragmentManager.findFragmentByTag("permission")!!
        ask.onRequestPermissionsResult(1, arrayOf(fine), intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals(false, weather.isDynamicLocation)
        find(activity.window.decorView, activity.getString(R.string.permission_denied_forever, fine))!!
        // Granted: the device location is asked for (Play services never answers here, see the report).
        shadowOf(activity.application).grantPermissions(fine)
        weather.openSettings()
        tap(activity, R.string.WEATHER_LOCATION_NOT_SET)
        tap(activity, R.string.weather_setup_mode_dynamic)
        assertEquals(true, weather.isDynamicLocation)
    }

    @Test
    fun unitsDialogWritesOnlyAChange() {
        val activity = settings()
        val weather = activity.appComponent.weather
        assertEquals("82°", weather.listWeatherOptions().first().temperature)  // en-US: imperial
        weather.refreshUnits()
        tap(activity, R.string.config_use_imperial_preference)  // the current unit: closes, writes nothing
        assertFalse(activity.appComponent.preferences.contains("dralalio.launcher.key.USE_METRIC_UNITS"))
        weather.refreshUnits()
        tap(activity, R.string.config_use_metric_preference)
        activity.hostView.getChildAt(activity.hostView.childCount - 1).performClick()
        idle()
        assertTrue(weather.usesMetricUnits)
        val chips = weather.listWeatherOptions()
        assertEquals(10, chips.size)
        assertEquals(WeatherPreviewAdapter.ChipClickListener("28°", R.drawable.ic_weather_clear_day), chips[0])
    }

    @Test
    fun formattingAndLookups() {
        assertEquals(listOf("23°", "-2°"), listOf(22.5f, -2.5f).map(WeatherManager::formatTemperature))
        assertEquals(listOf("30%", "30%", null), listOf(0.27f, 0.25f, 0.24f).map(WeatherManager::formatPrecipitation))
        assertEquals(-1, WeatherManager.getIconResource("hail"))
        assertEquals(R.drawable.ic_weather_clear_day, WeatherManager.getDayIconResource("partly-cloudy-night"))
        assertEquals(R.drawable.ic_weather_sleet, WeatherManager.getDayIconResource("sleet"))
        val light = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(R.style.Theme_Launcher_Widget_Weather_Light, WeatherManager.getThemeStyle(light))
        RuntimeEnvironment.setQualifiers("+night")
        val dark = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(R.style.Theme_Launcher_Widget_Weather_Dark, WeatherManager.getThemeStyle(dark))
    }
}
