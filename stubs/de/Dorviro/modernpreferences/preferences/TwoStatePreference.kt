// Stand-in for the preference library's two-state preference, written from its callers.
package de.Dorviro.modernpreferences.preferences

import app.launcher.SettingsItem
import app.launcher.SettingsAdapter

/** A preference holding a boolean under its key; a click flips it unless the listener refuses. */
open class TwoStatePreference(key: String) : SettingsItem(key) {
    interface OnCheckedChangeListener {
        /** Returns true to keep the new value, false to refuse it. */
        fun onCheckedChanged(preference: TwoStatePreference, holder: SettingsAdapter.ViewHolder, checked: Boolean): Boolean
    }

    var checkedChangeListener: OnCheckedChangeListener? = null
    /** The value used while nothing is stored under the key. */
    var defaultValue = false

    fun isChecked(holder: SettingsAdapter.ViewHolder) = holder.prefs.getBoolean(key, defaultValue)

    override fun bind(holder: SettingsAdapter.ViewHolder) {
        super.bind(holder)
        holder.switch.visibility = android.view.View.VISIBLE
        holder.switch.isChecked = isChecked(holder)
    }

    override fun onClick(holder: SettingsAdapter.ViewHolder) {
        val value = !isChecked(holder)
        if (checkedChangeListener?.onCheckedChanged(this, holder, value) == false) return
        holder.prefs.edit().putBoolean(key, value).apply()
        holder.switch.isChecked = value
        onChanged(value)
    }

    /** Called after a new value was stored. */
    protected open fun onChanged(value: Boolean) {}
}
