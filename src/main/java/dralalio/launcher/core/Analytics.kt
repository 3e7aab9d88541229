/*
 * Keeps an in-memory list of logged event names, each also written to Logcat, and a SettingsFlag
 * that mirrors one boolean preference into LiveData. The LiveData holds no value until start runs:
 * start seeds it from the stored preference, then follows changes until the given owner is
 * destroyed.
 */
package dralalio.launcher.core

import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/** Local event log, and the flag telling whether settings were ever opened. */
class Analytics(prefs: SharedPreferences) {
    val loggedEvents = mutableListOf<String>()
    val settingsFlag = SettingsFlag(prefs)

    fun logEvent(name: String) {
        loggedEvents.add(name)
        Log.i("Analytics", name)
    }

    class SettingsFlag(private val prefs: SharedPreferences) : SharedPreferences.OnSharedPreferenceChangeListener {
        val opened = MutableLiveData<Boolean>()

        /** Follows the SETTINGS_OPENED preference while the owner lives. */
        fun start(owner: LifecycleOwner) {
            // Seeded before listening so observers get the stored value, false when unset, even if
            // it never changes.
            opened.value = prefs.getBoolean(KEY, false)
            prefs.registerOnSharedPreferenceChangeListener(this)
            owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) prefs.unregisterOnSharedPreferenceChangeListener(this)
            })
        }

        override fun onSharedPreferenceChanged(prefs: SharedPreferences, key: String?) {
            // Other keys, and a null key, leave the value unchanged.
            if (key == KEY) opened.value = prefs.getBoolean(KEY, false)
        }

        private companion object {
            const val KEY = "dralalio.launcher.key.SETTINGS_OPENED"
        }
    }
}
