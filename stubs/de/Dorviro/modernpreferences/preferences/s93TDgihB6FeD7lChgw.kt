// Stand-in for the preference library's two-state preference, written from its callers.
package de.Dorviro.modernpreferences.preferences

import app.launcher.SettingsItem
import app.launcher.SettingsAdapter

/** A preference holding a boolean under its key; a click flips it unless the listener refuses. */
open class s93TDgihB6FeD7lChgw(key: String) : SettingsItem(key) {
    interface yFWroEIuztSbYJKckZM {
        /** Returns true to keep the new value, false to refuse it. */
        fun AqTQmGOQ0J5O4WCPI0PSa(preference: s93TDgihB6FeD7lChgw, instanceState: SettingsAdapter.ViewHolder, value: Boolean): Boolean
    }

    private var checkedChangeListener: yFWroEIuztSbYJKckZM? = null
    protected var defaultValue = false

    fun hFTTZOCI6aYqJtPJyQEe5ah3o(listener: yFWroEIuztSbYJKckZM?) {
        checkedChangeListener = listener
    }

    fun isChecked(holder: SettingsAdapter.ViewHolder) = holder.prefs.getBoolean(key, defaultValue)

    override fun bind(holder: SettingsAdapter.ViewHolder) {
        super.bind(holder)
        holder.switch.visibility = android.view.View.VISIBLE
        holder.switch.isChecked = isChecked(holder)
    }

    override fun onClick(holder: SettingsAdapter.ViewHolder) {
        val value = !isChecked(holder)
        if (checkedChangeListener?.AqTQmGOQ0J5O4WCPI0PSa(this, holder, value) == false) return
        holder.prefs.edit().putBoolean(key, value).apply()
        holder.switch.isChecked = value
        onChanged(value)
    }

    /** Called after a new value was stored. */
    protected open fun onChanged(value: Boolean) {}
}
