package app.launcher

import android.content.Context
import android.location.Address
import android.util.Log
import android.widget.Toast
import dralalio.launcher.R

/** Reports that no device location could be had. */
object LocationNotifier {
    fun logLocationUnavailable(context: Context) {
        Log.w("LocationNotifier", "Device location unavailable")
        Toast.makeText(context, R.string.weather_location_unavailable, Toast.LENGTH_SHORT).show()
    }
}

/** The name shown for an address: its locality, or the nearest broader or narrower place name. */
fun describeAddress(address: Address): String? = address.addressLocality
