package dralalio.launcher.savesystem

import android.content.SharedPreferences

/** Reads the app's stored settings by name. */
class SaveSystem(val prefs: SharedPreferences) {
    /** The value stored under [name], or null when none is stored or it has another type. */
    inline fun <reified T> getSetting(name: String): T? = prefs.all[name] as? T
}
