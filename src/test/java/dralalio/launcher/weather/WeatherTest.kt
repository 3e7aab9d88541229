/*
 * Robolectric tests of weather location setup, the units choice, and the static formatting and
 * lookup helpers, most of them driven by clicking through SettingsActivity. The Places shadow
 * replaces Geocoder name lookup with two fixed places filtered by prefix, so results are
 * predictable. The find and tap helpers look through the whole activity window for a shown
 * TextView by leading text and idle around each click, so dialogs and sheets opened by one step
 * exist before the next step looks for them. searchFixed combines these: it opens the location
 * prompt, types a query, confirms it, and waits until the prompt is replaced or the not-found text
 * appears.
 */
package dralalio.launcher.weather

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.widget.*
import app.launcher.openSettings
import dralalio.launcher.R
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.settings.SettingsActivity
import dralalio.launcher.idle
import dralalio.launcher.openSettingsActivity
import dralalio.launcher.views
import dralalio.launcher.ui.appComponent
import java.util.Locale
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.*
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WeatherTest.Places::class])
class WeatherTest {
    /** Geocoder: a name finds the places it starts. */
    @Implements(Geocoder::class)
    class Places {
        /**
         * "Lyon" matches both places and "Lyons Falls" only one; an empty name or "Paris" matches
         * none; take(max) caps the count, and the four coordinate bounds are ignored.
         */
        @Implementation
        fun getFromLocationName(name: String, max: Int, a: Double, b: Double, c: Double, d: Double): List<Address> =
            listOf(place("Lyon", 45.75, 4.85), place("Lyons Falls", 43.6, -75.4))
                .filter { name.isNotEmpty() && it.locality.startsWith(name) }.take(max)

        private fun place(name: String, lat: Double, long: Double) =
            Address(Locale.US).apply { locality = name; latitude = lat; longitude = long }
    }

    // lastOrNull keeps the last match in the traversal from views, and startsWith accepts texts
    // that continue past the given prefix.
    private fun find(activity: Activity, text: String) =
        views(activity.window.decorView).lastOrNull { it is TextView && it.isShown && it.text.startsWith(text) }

    // Resolves the string resource in the activity's own locale, so the text matches what the
    // screen shows.
    private fun tap(activity: Activity, textRes: Int) = tap(activity, activity.getString(textRes))

    private fun tap(activity: Activity, text: String) {
        idle()
        find(activity, text)!!.performClick()
        idle()
    }

    private fun searchFixed(activity: Activity, query: String) {
        tap(activity, R.string.WEATHER_LOCATION_NOT_SET)
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        // The prompt must hold exactly one EditText; single throws otherwise.
        views(ask.window!!.decorView).filterIsInstance<EditText>().single().setText(query)
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The condition given to idle holds once another dialog replaced the prompt or the
        // not-found message is on screen, covering both the results and the empty outcome.
        idle { ShadowAlertDialog.getLatestAlertDialog() != ask || find(activity, activity.getString(R.string.weather_location_not_found)) != null }
    }

    @Test
    fun fixedLocationFromSettings() {
        val activity = openSettingsActivity()
        val weather = activity.appComponent.weather
        weather.openSettings()
        tap(activity, R.string.WEATHER_LOCATION_NOT_SET)
        tap(activity, R.string.weather_setup_mode_fixed)
        // The search produces a choice dialog with both matches; clicking index 1 picks Lyons
        // Falls and saves its coordinates as floats.
        searchFixed(activity, "Lyon")
        val list = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(2, list.listView.count)
        shadowOf(list).clickOnItem(1)
        assertEquals("Lyons Falls", weather.getLocationName())
        assertEquals(WeatherLocation(43.6f, -75.4f), weather.getSavedLocation())
        weather.openSettings()
        // The clear entry, reached from a freshly opened weather settings screen, removes the
        // saved location.
        tap(activity, R.string.weather_location_clear)
        assertNull(weather.getSavedLocation())
    }

    @Test
    fun emptyOrUnmatchedSearchSaysNotFound() {
        val activity = openSettingsActivity()
        val weather = activity.appComponent.weather
        // Opens the location prompt directly, without going through weather settings first.
        WeatherManager.promptLocation(weather, activity)
        // Both an empty query and an unmatched one end in the not-found message and save nothing.
        for (query in listOf("", "Paris")) {
            searchFixed(activity, query)
            tap(activity, R.string.weather_location_not_found)  // reopens the location prompt
        }
        assertNull(weather.getSavedLocation())
    }

    @Test
    fun dynamicLocationAsksPermission() {
        val activity = openSettingsActivity()
        val weather = activity.appComponent.weather
        val fine = Manifest.permission.ACCESS_FINE_LOCATION
        weather.openSettings()
        tap(activity, R.string.WEATHER_LOCATION_NOT_SET)
        tap(activity, R.string.weather_setup_mode_dynamic)
        // The permission request lives in a fragment tagged "permission"; its result is delivered
        // by hand with request code 1.
        val ask = activity.supportFragmentManager.findFragmentByTag("permission")!!
        ask.onRequestPermissionsResult(1, arrayOf(fine), intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals(false, weather.isDynamicLocation)
        // The not-null assertion is the check: a message naming the denied permission must be
        // shown.
        find(activity, activity.getString(R.string.permission_denied_forever, fine))!!
    }

    @Test
    fun grantedDynamicLocationWithoutPlayServicesClearsIt() {
        val activity = openSettingsActivity()
        val weather = activity.appComponent.weather
        // A location is saved first, so the test can show that the failed dynamic setup clears it.
        activity.appComponent.preferences.edit().putFloat("dralalio.launcher.key.WEATHER_LOCATION_LAT", 45f)
            .putFloat("dralalio.launcher.key.WEATHER_LOCATION_LONG", 4f).commit()
        weather.openSettings()
        tap(activity, R.string.WEATHER_LOCATION_NOT_SET)
        tap(activity, R.string.weather_setup_mode_dynamic)
        activity.supportFragmentManager.findFragmentByTag("permission")!!
            .onRequestPermissionsResult(1, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        // Play services is missing here: its own error dialog shows; cancelling it fails the settings check.
        ShadowDialog.getLatestDialog().cancel()
        idle()
        assertNull(weather.getSavedLocation())
        // The toast is read after the dialog is cancelled and the looper idled, since cancelling
        // is what triggers the clearing.
        assertEquals(activity.getString(R.string.weather_location_unavailable), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aResumedScreenAsksForALocationOnlyWhileWeatherNeedsOne() {
        val app = RuntimeEnvironment.getApplication()
        val core = (app as LauncherApplication).core
        // The location feature is declared so the device counts as able to provide a location.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION, true)
        core.activityObserver  // follows resumes from here on
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // A prompt counts as asked when observeUiActivity adds a child to the screen's host view;
        // comparing counts taken before and after ignores any views already there.
        fun asks(): Boolean { val before = activity.hostView.childCount; core.weather.observeUiActivity(); idle(); return activity.hostView.childCount > before }
        assertFalse(asks())  // weather off
        val lat = "dralalio.launcher.key.WEATHER_LOCATION_LAT"
        core.preferences.edit().putBoolean("dralalio.launcher.key.WEATHER_ENABLED", true).putFloat(lat, 45f)
            .putFloat("dralalio.launcher.key.WEATHER_LOCATION_LONG", 4f).commit()
        assertFalse(asks())  // a location is saved
        core.preferences.edit().remove(lat).commit()
        // With weather on but the latitude removed, the saved location is no longer complete, and
        // the prompt appears.
        assertTrue(asks())
    }

    @Test
    fun unitsDialogWritesOnlyAChange() {
        val activity = openSettingsActivity()
        val weather = activity.appComponent.weather
        // Under the default en-US locale the first preview temperature is in Fahrenheit.
        assertEquals("82°", weather.listWeatherOptions().first().temperature)  // en-US: imperial
        // Each refreshUnits call brings up the units choice that the tap after it answers.
        weather.refreshUnits()
        tap(activity, R.string.config_use_imperial_preference)  // unchanged: no write
        // Picking the unit already in effect leaves the USE_METRIC_UNITS key absent.
        assertFalse(activity.appComponent.preferences.contains("dralalio.launcher.key.USE_METRIC_UNITS"))
        weather.refreshUnits()
        tap(activity, R.string.config_use_metric_preference)
        // Clicks the view most recently added to the host view, which finishes the metric choice.
        activity.hostView.getChildAt(activity.hostView.childCount - 1).performClick()
        idle()
        assertTrue(weather.usesMetricUnits)
        val chips = weather.listWeatherOptions()
        assertEquals(10, chips.size)
        // The same preview in metric: 82 °F is about 27.8 °C, shown rounded as 28°.
        assertEquals(WeatherPreviewAdapter.ChipClickListener("28°", R.drawable.ic_weather_clear_day), chips[0])
    }

    @Test
    fun formattingAndLookups() {
        // Halves round upward: 22.5 gives 23 and -2.5 gives -2.
        assertEquals(listOf("23°", "-2°"), listOf(22.5f, -2.5f).map(WeatherManager::formatTemperature))
        // 0.27 and 0.25 both show 30%, while 0.24 gives null.
        assertEquals(listOf("30%", "30%", null), listOf(0.27f, 0.25f, 0.24f).map(WeatherManager::formatPrecipitation))
        // An unknown icon name yields -1 instead of a drawable id.
        assertEquals(-1, WeatherManager.getIconResource("hail"))
        assertEquals(listOf(R.drawable.ic_weather_partly_cloudy_day, R.drawable.ic_weather_clear_day),
            listOf("partly-cloudy-night", "clear-night").map(WeatherManager::getDayIconResource))
        val light = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(R.style.Theme_Launcher_Widget_Weather_Light, WeatherManager.getThemeStyle(light))
        // Adding the night qualifier before building the second activity switches the chosen theme
        // to the dark style.
        RuntimeEnvironment.setQualifiers("+night")
        val dark = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(R.style.Theme_Launcher_Widget_Weather_Dark, WeatherManager.getThemeStyle(dark))
    }
}
