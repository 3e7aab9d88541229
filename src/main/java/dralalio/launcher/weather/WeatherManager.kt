/*
 * Keeps the place used for weather, and the choice of units, in shared preferences. The place
 * comes either from the device's current location or from a place name the user searches for, and
 * it is read back for display. When an activity is observed while weather is on and no coordinates
 * are saved, the user is asked to choose a source; without a geocoder, the device location is used
 * directly. The device-location path runs in order: request the fine location permission, check
 * the location settings, fetch a fix, then reverse-geocode it off the main thread and store it.
 * The companion lets other classes call the private steps, and it holds formatting helpers for
 * temperatures, precipitation and icons.
 */
package dralalio.launcher.weather

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.IntentSender
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.widget.EditText
import androidx.core.content.edit
import app.launcher.LocationNotifier
import app.launcher.PermissionResult
import app.launcher.ThemingManager
import app.launcher.describeAddress
import app.launcher.logError
import dralalio.launcher.R
import dralalio.launcher.core.LauncherCore
import dralalio.launcher.dialog.ChoiceDialog
import dralalio.launcher.util.LocationRequests
import dralalio.launcher.util.ShortcutManager
import dralalio.launcher.util.SwitchCaseException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WeatherManager(private val core: LauncherCore) {

    private val context get() = core.context
    private val prefs get() = core.prefs
    /**
     * False only for the three listed country codes. It is used only as the default for
     * usesMetricUnits when the user has not set the units.
     */
    private val isMetricLocale: Boolean
        get() = !arrayOf("US", "LR", "MM").contains(Locale.getDefault().country)

    // True when weather is enabled in the settings and the feature is available.
    private val isWeatherEnabled: Boolean
        get() {
            val enabled = prefs.getBoolean("dralalio.launcher.key.WEATHER_ENABLED", false)
            return enabled && core.features.weather.isAvailable
        }

    /**
     * Stays true until getSavedLocation finds both coordinates, so the prompt in observeUiActivity
     * keeps coming back on each observed activity until a place is stored.
     */
    val needsLocation: Boolean
        get() = isWeatherEnabled && !hasSavedLocation()

    // Stores the coordinates and the name of the address.
    private fun storeAddress(address: Address) {
        storeLocation(address.latitude, address.longitude, describeAddress(address))
    }

    // Reverse geocoding: coordinates -> first matching address, or null.
    private fun reverseGeocode(latitude: Double, longitude: Double): Address? {
        ShortcutManager.ensureLoaded()
        // Without a geocoder the name resolves to null, and applyLocation still stores the
        // coordinates.
        if (!Geocoder.isPresent()) return null
        val geocoder = Geocoder(context, Locale.getDefault())
        return try {
            // This call blocks, which is why applyLocation runs it on Dispatchers.IO. Any failure
            // becomes null, so only the name is lost, never the coordinates.
            geocoder.getFromLocation(latitude, longitude, 1)?.firstOrNull()
        } catch (e: Exception) {
            null
        }
    }

    // Forward geocoding: name -> up to three addresses. Returns only results with coordinates and a non-empty name.
    private fun searchAddresses(query: String): List<Address>? {
        val geocoder = Geocoder(context, Locale.getDefault())
        return try {
            geocoder.getFromLocationName(query, 3)
                ?.filterIsInstance<Address>()
                ?.filter { it.hasLatitude() && it.hasLongitude() && !describeAddress(it).isNullOrEmpty() }
        } catch (e: Exception) {
            // A failed lookup returns null, and searchFixedLocation handles null the same way as
            // an empty result.
            e.printStackTrace()
            null
        }
    }

    private fun storeLocation(latitude: Double, longitude: Double, name: String?) {
        // Float keeps only about seven significant digits, so the stored coordinates are less
        // precise than the Double inputs.
        storeLocation(latitude.toFloat(), longitude.toFloat(), name)
    }

    // Low-level write of the three weather-location prefs. lat/long are stored as Float (the prefs have no Double accessor).
    private fun storeLocation(latitude: Float, longitude: Float, name: String?) {
        // core-ktx edit applies asynchronously by default. A null name removes the key, which
        // getLocationName then reports as not set.
        prefs.edit {
            putString("dralalio.launcher.key.WEATHER_LOCATION_NAME", name)
            putFloat("dralalio.launcher.key.WEATHER_LOCATION_LAT", latitude)
            putFloat("dralalio.launcher.key.WEATHER_LOCATION_LONG", longitude)
        }
    }

    private fun showLocationDialog(activity: Activity) {
        core.dialogs.showDialog(listener = LocationChoiceListener(this, activity))
    }

    fun observeUiActivity() {
        // Each activity arrives as a weak reference. The prompt is skipped if that activity is
        // already gone.
        core.activityObserver.observe { activity ->
            if (needsLocation) activity.get()?.let { refreshLocation(it) }
        }
    }

    private fun refreshLocation(activity: Activity) {
        // When core.settings.isDynamic is false, only the settings dialog is shown and no source
        // choice is offered.
        if (!(core.settings.isDynamic)) {
            core.dialogs.showDialog(listener = LocationSettingsListener)
            return
        }
        // Avoids attaching a dialog to an activity that is going away.
        if (activity.isFinishing) return
        if (!Geocoder.isPresent()) { // without a geocoder only the device location can be used
            chooseDynamicLocation(activity)
            return
        }
        val hasStored = getSavedLocation() != null
        core.dialogs.show(
            ChoiceDialog(core, LocationDialogConfigurer(this, hasStored, activity))
        )
    }

    private fun chooseDynamicLocation(activity: Activity) {
        // The coroutine suspends while the permission dialog is up, so only a weak reference is
        // kept. After the grant, the fix is requested only if the activity still exists.
        val weakActivity = WeakReference(activity)
        core.launch {
            val result = core.permissions.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            // The dynamic flag becomes true only on GRANTED; every other result stores false.
            setDynamicLocation(result == PermissionResult.GRANTED)
            when (result) {
                PermissionResult.GRANTED -> {
                    weakActivity.get()?.let { requestCurrentLocation(it) }
                }
                PermissionResult.DENIED_FOREVER -> {
                    core.permissions.explainPermission(core, Manifest.permission.ACCESS_FINE_LOCATION, R.string.title_location_permission)
                }
                else -> { // no permission granted
                }
            }
        }
    }

    fun getSavedLocation(): WeatherLocation? {
        // -1f is the unset marker written by clearLocation. If either coordinate still holds it,
        // getSavedLocation returns null.
        val lat = prefs.getFloat("dralalio.launcher.key.WEATHER_LOCATION_LAT", -1f)
        val long = prefs.getFloat("dralalio.launcher.key.WEATHER_LOCATION_LONG", -1f)
        return if (lat != -1f && long != -1f) WeatherLocation(lat, long) else null
    }

    private fun hasSavedLocation() = getSavedLocation() != null

    fun setDynamicLocation(isDynamic: Boolean) {
        prefs.edit { putBoolean("dralalio.launcher.key.WEATHER_LOCATION_IS_DYNAMIC", isDynamic) }
    }

    fun getLocationName(): String {
        // Coordinates can be saved with no name, for example when reverse geocoding fails, and in
        // that case the not-set text is shown.
        val savedName = prefs.getString("dralalio.launcher.key.WEATHER_LOCATION_NAME", null)
        return when {
            savedName == null -> context.getString(R.string.WEATHER_LOCATION_NOT_SET)
            // A fixed place shows its bare name. A dynamic one wraps the name with the dynamic
            // label in the format string.
            !prefs.getBoolean("dralalio.launcher.key.WEATHER_LOCATION_IS_DYNAMIC", false) -> savedName
            else -> context.getString(R.string.WEATHER_LOCATION_IS_DYNAMIC_FORMAT, context.getText(R.string.WEATHER_LOCATION_DYNAMIC), savedName)
        }
    }

    val isDynamicLocation: Boolean get() =
        prefs.getBoolean("dralalio.launcher.key.WEATHER_LOCATION_IS_DYNAMIC", false)
    val usesMetricUnits: Boolean get() =
        prefs.getBoolean("dralalio.launcher.key.USE_METRIC_UNITS", isMetricLocale)

    fun showLocationSettingsDialog() {
        core.dialogs.showDialog(listener = LocationSourceListener(this))
    }

    @SuppressLint("MissingPermission")
    fun requestCurrentLocation(activity: Activity, showResolutionPrompt: Boolean = true) {
        val client = LocationServices.getFusedLocationProviderClient(activity)
        val locationRequest = LocationRequests.defaultRequest()
        val settingsClient = LocationServices.getSettingsClient(activity)
        val locationSettingsRequest =
            LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build()

        // The settings check runs first; a fix is requested only after it succeeds. If no fix
        // arrives, the failure is logged and nothing is stored.
        settingsClient.checkLocationSettings(locationSettingsRequest)
            .addOnSuccessListener {
                core.launch {
                    val location = LocationRequests.awaitLocation(client, locationRequest)
                    if (location == null) LocationNotifier.logLocationUnavailable(context) else applyCurrentLocation(location)
                }
            }.addOnFailureListener(activity) { e ->
                clearLocation()
                if (e !is ResolvableApiException) {
                    LocationNotifier.logLocationUnavailable(context); return@addOnFailureListener
                }
                if (showResolutionPrompt) {
                    try {
                        // Opens the system prompt for changing the location settings, using
                        // request code 5403. It is skipped when showResolutionPrompt is false, and
                        // if sending the intent fails, nothing is shown.
                        e.startResolutionForResult(activity, 5403)
                    } catch (ignored: IntentSender.SendIntentException) {
                    }
                }
            }
    }

    // Stores the coordinates together with the reverse-geocoded name of the place.
    internal suspend fun applyLocation(
        latitude: Double, longitude: Double,
    ) {
        // Reverse geocoding blocks, so it runs on IO; the name stays null if no address is found.
        val resolvedName = withContext(Dispatchers.IO) {
            reverseGeocode(latitude, longitude)?.let(::describeAddress)
        }
        storeLocation(latitude, longitude, resolvedName)
    }

    suspend fun applyCurrentLocation(location: Location) {
        applyLocation(location.latitude, location.longitude)
    }

    // Preview entries: formatted temperature and icon resource for each weather icon
    fun listWeatherOptions(): List<WeatherPreviewAdapter.ChipClickListener> {
        // The sample values are in Celsius. For example, 28 becomes 1.8 × 28 + 32 = 82.4, shown as
        // "82°", and -2 becomes 28.4, shown as "28°".
        val fahrenheit = !usesMetricUnits
        val previewData = mutableListOf(
            28.0f to "clear-day",
            16.0f to "rain",
            12.0f to "wind",
            22.0f to "clear-night",
            26.0f to "partly-cloudy-day",
            -2f to "snow",
            10.0f to "partly-cloudy-night",
            18.0f to "cloudy",
            0f to "sleet",
            3.0f to "fog"
        )
        return previewData.map {
            val temperature =
                if (fahrenheit) celsiusToFahrenheit(it.first) else it.first
            WeatherPreviewAdapter.ChipClickListener(
                formatTemperature(temperature),
                getIconResource(it.second)
            )
        }
    }

    fun refreshUnits() {
        core.dialogs.show(
            ChoiceDialog(core, MetricUnitsDialogConfigurer(this, usesMetricUnits))
        )
    }

    /**
     * Writes the -1f markers and removes the name, so hasSavedLocation turns false and
     * needsLocation can prompt again.
     */
    fun clearLocation() { storeLocation(-1f, -1f, null) }

    // Fixed location: asks for a place name, searches it and stores the address the user picks.
    private fun setupFixedLocation(activity: Activity) {
        val input = EditText(activity).apply { setSingleLine(); setHint(R.string.weather_location_search_hint) }
        // OK searches whatever was typed, including an empty string. Cancel just closes the
        // dialog.
        AlertDialog.Builder(activity).setTitle(R.string.weather_setup_mode_fixed).setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ -> searchFixedLocation(activity, input.text.toString()) }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    // The choice between device location and a fixed place, on the activity in front.
    private fun chooseLocationSource() {
        // Does nothing when there is no current activity.
        val activity = core.activity ?: return
        core.dialogs.show(ChoiceDialog(core, LocationDialogConfigurer(this, hasSavedLocation(), activity)))
    }

    private fun searchFixedLocation(activity: Activity, query: String) {
        core.launch {
            // The query is passed to FixedLocationAddressesCoroutine on the IO dispatcher, off the
            // main thread.
            val addresses = withContext(Dispatchers.IO) { FixedLocationAddressesCoroutine(this@WeatherManager, query).invoke(this) }
            // Null or empty results reopen the choice dialog with notFound set, instead of
            // offering an empty list.
            if (addresses.isNullOrEmpty()) {
                core.dialogs.showDialog(listener = LocationChoiceListener(this@WeatherManager, activity, notFound = true))
                return@launch
            }
            // The lookup may outlast the activity, so a finishing activity gets no picker.
            if (activity.isFinishing) return@launch
            // The labels are built from addresses in the same order, so index i selects the
            // address that was tapped.
            AlertDialog.Builder(activity).setTitle(R.string.weather_setup_mode_fixed)
                .setItems(addresses.map { describeAddress(it) }.toTypedArray()) { _, i -> storeAddress(addresses[i]) }
                .show()
        }
    }

    companion object {
        fun promptLocation(manager: WeatherManager, activity: Activity) = manager.showLocationDialog(activity)
        fun setupFixedLocation(manager: WeatherManager, activity: Activity) = manager.setupFixedLocation(activity)
        fun searchAddressesFor(manager: WeatherManager, query: String) = manager.searchAddresses(query)
        fun chooseDynamicLocationOf(manager: WeatherManager, activity: Activity) = manager.chooseDynamicLocation(activity)
        fun prefsOf(manager: WeatherManager) = manager.prefs
        fun chooseLocationSourceOf(manager: WeatherManager) = manager.chooseLocationSource()

        fun formatTemperature(temperature: Float) = "${temperature.roundToInt()}°"

        fun formatPrecipitation(precipitationProbability: Float): String? {
            // The input is treated as a fraction, rounded to the nearest tenth and shown as a
            // percent. For example, 0.24 gives 2.4, then 2, then 20, which returns null, while
            // 0.26 gives 2.6, then 3, then "30%". Values below 25 are hidden, so 30% is the lowest
            // value ever shown.
            val rounded = ((precipitationProbability * 10).roundToInt() * 10)
            if (rounded < 25) return null
            return "$rounded%"
        }

        fun getIconResource(iconName: String): Int {
            return when (iconName) {
                "clear-day" -> R.drawable.ic_weather_clear_day
                "rain" -> R.drawable.ic_weather_rain
                "wind" -> R.drawable.ic_weather_wind
                "clear-night" -> R.drawable.ic_weather_clear_night
                "partly-cloudy-day" -> R.drawable.ic_weather_partly_cloudy_day
                "partly-cloudy-night" -> R.drawable.ic_weather_partly_cloudy_night
                "snow" -> R.drawable.ic_weather_snow
                "cloudy" -> R.drawable.ic_weather_cloudy
                "fog" -> R.drawable.ic_weather_fog
                "sleet" -> R.drawable.ic_weather_sleet
                else -> {
                    // An unknown name is logged and -1 is returned, so callers get -1 instead of a
                    // drawable id.
                    SwitchCaseException(iconName).logError()
                    -1
                }
            }
        }

        // Uses the day icon in place of a night one.
        fun getDayIconResource(iconName: String): Int {
            // Only the two night names are mapped to their day forms; every other name passes
            // through unchanged.
            return when (iconName) {
                "partly-cloudy-night" -> getIconResource("partly-cloudy-day")
                "clear-night" -> getIconResource("clear-day")
                else -> getIconResource(iconName)
            }
        }

        fun celsiusToFahrenheit(celsius: Float): Float {
            // For example, 0 gives 32, and 10 gives 50.
            return (1.8f * celsius) + 32f
        }

        /**
         * The widget theme follows the system dark mode at the time of the call.
         */
        fun getThemeStyle(context: Context) =
            if (ThemingManager.isSystemInDarkMode(context)) R.style.Theme_Launcher_Widget_Weather_Dark else R.style.Theme_Launcher_Widget_Weather_Light
    }
}
