package common

import android.content.Context
import android.content.pm.PackageManager

/** What the device offers to optional features. */
class Features(private val context: Context) {
    /** Weather needs a location source on the device. */
    val weather = Feature { context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION) }

    class Feature(private val check: () -> Boolean) {
        val isAvailable: Boolean get() = check()
    }
}
